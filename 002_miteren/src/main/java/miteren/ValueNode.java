/*
 * A jump instruction of type 7, the type ConcatPatcher scans back for, pairing an opcode with its
 * target label. It emits the jump followed by its annotations, and copies itself with the label
 * resolved through the clone map.
 */
package miteren;

import java.util.Map;

public final class ValueNode extends Instruction
{
	public LabelInstruction value;

	@Override
	final public int getType()
	{
		return 7;
	}

	@Override
	final public void accept(MethodVisitor visitor)
	{
		visitor.visitJump(opcode, Util.getLabel(value));
		Util.acceptAnnotations(this, visitor);
	}

	@Override
	final public Instruction transform(Map map)
	{
		ValueNode copy = new ValueNode(opcode, Util.cloneLabel(value, map));
		return Util.copyAnnotations(copy, this);
	}

	public ValueNode(int op, LabelInstruction label)
	{
		super(op);
		value = label;
	}
}
