package miteren;

import java.util.Map;

public final class MultiANewArrayInsn
extends Instruction
{
	public String descriptor;
	public int dimensions;

	public MultiANewArrayInsn(String desc,int dimensions)
	{
		// 197 is the MULTIANEWARRAY opcode.
		super(197);
		this.descriptor = desc;
		this.dimensions = dimensions;
	}

	@Override
	public final int getType()
	{
		return 13;
	}

	@Override
	public final Instruction transform(Map mappings)
	{
		// The mappings are not used; the copy keeps the same descriptor and dimension count.
		MultiANewArrayInsn multianewarrayinsn = new MultiANewArrayInsn(descriptor,dimensions);
		return AsmUtil.copyAnnotations(multianewarrayinsn,this);
	}

	@Override
	public final void accept(MethodVisitor visitor)
	{
		visitor.visitMultiANewArrayInsn(descriptor,dimensions);
		AsmUtil.acceptAnnotations(this,visitor);
	}
}
