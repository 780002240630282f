/*
 * Models one field-access instruction holding an owner, name and descriptor. accept replays it
 * through visitFieldInsn and then lets AsmUtil.finishAccept run, and copy builds a new instance
 * whose attributes AsmUtil.copyAttributes takes from this one.
 */
package miteren;

import java.util.Map;

public final class FieldReference extends Instruction
{
	public String owner;
	public String name;
	public String descriptor;

	public FieldReference(int op, String owner, String name, String descriptor)
	{
		super(op);
		this.owner = owner;
		this.name = name;
		this.descriptor = descriptor;
	}

	@Override
	public final void accept(MethodVisitor visitor)
	{
		visitor.visitFieldInsn(this.opcode, owner, name, descriptor);
		AsmUtil.finishAccept(this, visitor);
	}

	@Override
	public final int getType()
	{
		return 4;
	}

	@Override
	public final Instruction copy(Map map)
	{
		return AsmUtil.copyAttributes(new FieldReference(this.opcode, this.owner, this.name, this.descriptor), this);
	}
}
