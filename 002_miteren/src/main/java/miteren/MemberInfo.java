package miteren;

/**
 * A constant of a class's pool: its index in the pool, its tag, and what it holds (the owner, name
 * and value of a reference, the bits of a number, or for a class the number of its InnerClasses
 * entry in info).
 */
abstract class MemberInfo
{
	public final int index;

	/**
	 * info is the only field that can change after construction.
	 */
	public int info;

	public final int tag;

	public final String owner;

	public final long data;

	public final String name;

	public final String value;

	public MemberInfo(
			int index,
			int tag,
			String owner,
			String name,
			String value,
			long data) {
		this.index = index;
		this.tag = tag;
		this.owner = owner;
		this.name = name;
		this.value = value;
		this.data = data;
	}
}
