package miteren;

abstract class MemberInfo
{
	public final int access;

	/**
	 * index is the only field that can change after construction.
	 */
	public int index;

	public final int size;

	public final String descriptor;

	public final long constantValue;

	public final String signature;

	public final String name;

	public MemberInfo(
			int access,
			int size,
			String descriptor,
			String signature,
			String name,
			long constantValue) {
		this.access = access;
		this.size = size;
		this.descriptor = descriptor;
		this.signature = signature;
		this.name = name;
		this.constantValue = constantValue;
	}
}
