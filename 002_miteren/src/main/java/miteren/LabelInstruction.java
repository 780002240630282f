/*
 * An instruction standing for a code position: it reports type 8, carries no opcode (-1), and
 * emits its label to the visitor.
 */
package miteren;

import java.util.Map;

public final class LabelInstruction extends Instruction
{
	public CodeLabel target;

	@Override
	final public void accept(MethodVisitor visitor)
	{
		visitor.visitLabel(Util.getLabel(this));
	}

	public LabelInstruction()
	{
		super(-1);
	}

	@Override
	final public int getType()
	{
		return 8;
	}

	@Override
	final public Instruction transform(Map map)
	{
		// Copying resolves to this label's counterpart by looking itself up in the map, rather
		// than building a new instance.
		return (Instruction) map.get(this);
	}
}
