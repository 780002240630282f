package miteren;

import java.util.HashMap;

/**
 * The constant pool of a class being written, and its bootstrap methods. Each constant is
 * interned once: the AsmUtil newX functions look it up by its key, or append it to constants and
 * give it the next index.
 */
final class ConstantPool
{
	public final ClassWriterAdapter classWriter;

	/**
	 * The pool's entries as they are written to the class file, without the count.
	 */
	public final ByteArrayBuffer constants = new ByteArrayBuffer();

	/**
	 * The count that the class file stores: the last index in use plus one.
	 */
	public int constantCount = 1;

	public final ByteArrayBuffer bootstrapMethods = new ByteArrayBuffer();

	public int bootstrapMethodCount;

	public int majorVersion;

	public String className;

	public final HashMap<String, Entry> entries = new HashMap<>();

	public ConstantPool(ClassWriterAdapter classWriter)
	{
		this.classWriter = classWriter;
	}

	/**
	 * One pool constant.
	 */
	static final class Entry extends MemberInfo
	{
		Entry(int index, int tag, String owner, String name, String value, long data)
		{
			super(index, tag, owner, name, value, data);
		}
	}
}
