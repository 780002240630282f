package miteren;

/**
 * Return opcodes and the default name mapper.
 */
public class OpcodeTable
{
	public static final int[] returnOpcodes;
	public static NameMapper defaultHandler;

	static
	{
		OpcodeTable.class.desiredAssertionStatus();
		// IRETURN through RETURN
		returnOpcodes= new int[] { 172, 173, 174, 175, 176, 177 };
		// A single shared mapper, created when the class is initialized.
		defaultHandler = new DefaultHandler();
	}
}
