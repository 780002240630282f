/*
 * Rewrites every call instruction in a method body that AsmUtil.isCallTo matches against
 * methodName. Without a qualifiedTarget the call is deleted: its stack inputs are popped, and
 * unless the call is void it is replaced by the instruction that AsmUtil.returnValueInsn gives for
 * its return type. With a target, the call stays in place but gets a new owner and name, an
 * optional new descriptor, and extra loaded arguments. Each match is counted so that isSatisfied
 * can compare it with expectedCount; reset zeroes the count, and transform always returns false.
 */
package miteren;

import java.util.List;
import java.util.ListIterator;

final class MethodCallRemapper implements MethodTransform
{
	public MethodCallRemapper(String method, String to, String function, int count)
	{
		this(method, to, function, count, false, NO_ARGS);
	}
	
	public MethodCallRemapper(String method, String qualifiedName, String newDesc, int count, boolean buffer, ExtraArg... args)
	{
		this.methodName = method;
		this.qualifiedTarget = qualifiedName;
		this.newDescriptor = newDesc;
		this.expectedCount = count;
		this.loadThis = buffer;
		this.extraArgs = args;
	}
	
	@Override
	public boolean transform(ClassFileContext context, MethodInfo method)
	{
		for(ListIterator iterator = AsmUtil.instructionIterator(method.instructions); iterator.hasNext();)
		{
			Instruction insn = (Instruction) iterator.next();
			
			if(insn instanceof MethodInsn)
			{
				MethodInsn call = (MethodInsn) insn;
				
				if(AsmUtil.isCallTo(call, this.methodName))
				{
					if(this.qualifiedTarget == null)
					{
						// Steps back before the call so that the pops are inserted ahead of it.
						iterator.previous();
						
						// 184 = INVOKESTATIC, 87 = POP
						if(AsmUtil.opcodeOf(call) != 184)
						{
							iterator.add(new SimpleInsn(87));
						}
						
						for(String type : (List<String>) AsmUtil.argumentTypes(call.descriptor))
						{
							// One-slot types get POP; two-slot types such as long and double get
							// POP2.
							if(AsmUtil.typeSize(type) == 1)
							{
								iterator.add(new SimpleInsn(87));
							}
							else
							{
								// 88 = POP2
								iterator.add(new SimpleInsn(88));
							}
						}
						
						// Returns the call again, making it the element that remove or set acts
						// on.
						iterator.next();
						
						String returnType = AsmUtil.returnType(call.descriptor);
						
						if(returnType.equals("V"))
						{
							iterator.remove();
						}
						else
						{
							iterator.set(AsmUtil.returnValueInsn(returnType));
						}
					}
					else
					{
						// Splits at the last slash: "a/b/C/run" gives owner "a/b/C" and name
						// "run".
						int split = this.qualifiedTarget.lastIndexOf('/');
						
						AsmUtil.setOwnerAndName(call, this.qualifiedTarget.substring(0, split), this.qualifiedTarget.substring(split + 1));
						
						if(this.newDescriptor != null)
						{
							call.descriptor = this.newDescriptor;
						}
						
						if(this.loadThis)
						{
							// 25 = ALOAD
							AsmUtil.insertBefore(method.instructions, call, new VarInsn(25, 0));
							
							// Without a new descriptor, this class's type is added as the last
							// parameter, matching the ALOAD 0 just before the call. With className
							// a/Foo, "(I)V" becomes "(ILa/Foo;)V".
							if(this.newDescriptor == null)
							{
								call.descriptor = call.descriptor.replace(")", "L" + context.className + ";)");
							}
						}
						
						for(ExtraArg arg : this.extraArgs)
						{
							// Each extra argument loads local slot 8 and, when there is no new
							// descriptor, appends its own descriptor after any already added.
							AsmUtil.insertBefore(method.instructions, call, new VarInsn(25, 8));
							
							if(this.newDescriptor == null)
							{
								call.descriptor = call.descriptor.replace(")", arg.descriptor + ")");
							}
						}
					}
					
					++this.matchCount;
				}
			}
		}
		
		return false;
	}
	
	@Override
	public void reset()
	{
		this.matchCount = 0;
	}
	
	@Override
	public boolean isSatisfied()
	{
		return AsmUtil.matchesCount(this.matchCount, this.expectedCount);
	}
	
	@Override
	public String toString()
	{
		return "dr " + AsmUtil.quote(this.methodName) + " " + this.matchCount + " " + this.expectedCount;
	}
	
	private static ExtraArg[] NO_ARGS = new ExtraArg[0];
	private String methodName;
	private String qualifiedTarget;
	private String newDescriptor;
	private boolean loadThis;
	private int expectedCount;
	private int matchCount;
	private ExtraArg[] extraArgs;
}
