package miteren;

import java.util.Iterator;
import java.util.List;

/**
 * Adds a constructor for each public constructor of the visited class that
 * passes all its arguments on to that constructor.
 */
final class ConstructorRewriter extends ClassVisitor
{

	private ClassRedefiner transformer;

	private ClassFileContext state;

	public ConstructorRewriter(ClassRedefiner transformer, ClassFileContext state)
	{
		this.transformer = transformer;
		this.state = state;
	}

	@Override
	public final MethodVisitor visitMethod(int access,String name,String desc,String signature,String[] exceptions)
	{
		// Only constructors with ACC_PUBLIC (bit 1) are copied; every other method is dropped,
		// since null is returned in all cases.
		if((access & 1) != 0 && name.equals("<init>"))
		{
			MethodInfo info = new MethodInfo(access,name,desc,signature, exceptions);
			state.methods.add(info);
			// ALOAD 0 pushes this ahead of the arguments for the super constructor call.
			VarInsn loadThis = new VarInsn(25,0);
			InsnList list = info.instructions;
			AsmUtil.insnListAdd(list,loadThis);
			int localCount = 1;

			List paramList = AsmUtil.getArgumentTypes(info.desc);

			Iterator iterator = paramList.iterator();
			while(iterator.hasNext())
			{
				String param = (String)iterator.next();

				int opcode = AsmUtil.getLoadOpcode(param);

				// localCount is the local slot index, starting at 1 after this; it grows by each
				// type's size, so a two-slot long in (JI) puts the int at slot 3.
				VarInsn varinsn = new VarInsn(opcode, localCount);
				InsnList list2 = info.instructions;
				AsmUtil.insnListAdd(list2,varinsn);

				int size = AsmUtil.getTypeSize(param);
				localCount += size;
			}
			String methodOwner = AsmUtil.getTargetClassName(transformer);
			// 183 is INVOKESPECIAL, calling the same-descriptor constructor on the target class.
			MethodInsn methodinsn = new MethodInsn(183,methodOwner,name,desc, false);

			InsnList list3 = info.instructions;
			AsmUtil.insnListAdd(list3,methodinsn);

			// 177 is RETURN.
			OpcodeInstruction returnInsn = new OpcodeInstruction(177);
			InsnList list4 = info.instructions;
			AsmUtil.insnListAdd(list4,returnInsn);


			info.maxStack = localCount;
			info.maxLocals = paramList.size() + 1;
			return null;
		}
		return null;
	}
}
