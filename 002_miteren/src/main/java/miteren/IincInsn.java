package miteren;

import java.util.Map;

/**
 * {@code IINC} instruction.
 */
public final class IincInsn extends Instruction
{
	public int varIndex;
	private int increment;

	public IincInsn(int index,int value)
	{
		// 132 is the IINC opcode.
		super(132);
		varIndex = index;
		increment = value;
	}

	@Override
	public final int getType() {
		return 10;
	}

	@Override
	public final Instruction transform(Map transform)
	{
		// The mappings are not used; only the local index and increment are copied.
		IincInsn iincinsn = new IincInsn(varIndex, increment);
		return AsmUtil.copyAnnotations(iincinsn,this);
	}

	@Override
	public final void accept(MethodVisitor writer) {
		writer.visitIincInsn(varIndex,increment);
		AsmUtil.acceptAnnotations(this,writer);
	}
}
