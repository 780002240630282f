package miteren;

/**
 * Parse state shared while reading a class.
 */
final class ParseContext
{
	public String owner;
	public String descriptor;
	public int codeSize;
	public int maxStack;
	public int maxLocals;
	public EncodedPath typeInfo;
	public Attribute[] attributes;
	public int methodCount;
	public int[] offsets;
	public int labelCount;
	public CodeLabel[] labels;
	public CodeLabel[] handlers;
	public int handlerCount;
	public CodeLabel[] frameLabels;
	public Object[] frameLocals;
	public Object[] stack;
	public int stackTop;
	public int localCount;

	public char[] charBuffer;

	/**
	 * Holds only data; every field starts at its default.
	 */
	public ParseContext()
	{
	}
}
