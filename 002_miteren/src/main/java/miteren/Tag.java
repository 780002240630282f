package miteren;

/**
 * A method handle constant: its kind (1 to 9, getfield to invokeinterface), owner, name and
 * descriptor, and whether the owner is an interface.
 */
public final class Tag
{
	public final int tag;
	public final String owner;
	public final String name;
	public final String descriptor;
	public final boolean isInterface;

	public Tag(int tag, String owner, String name, String descriptor, boolean isInterface)
	{
		this.tag = tag;
		this.owner = owner;
		this.name = name;
		this.descriptor = descriptor;
		this.isInterface = isInterface;
	}

	@Override
	public boolean equals(Object object)
	{
		if(!(object instanceof Tag)) return false;
		Tag that = (Tag) object;
		return tag == that.tag && isInterface == that.isInterface && owner.equals(that.owner)
				&& name.equals(that.name) && descriptor.equals(that.descriptor);
	}

	@Override
	public int hashCode()
	{
		return tag + (isInterface ? 64 : 0) + owner.hashCode() * name.hashCode() * descriptor.hashCode();
	}

	@Override
	public String toString()
	{
		return owner + '.' + name + descriptor + " (" + tag + (isInterface ? " itf)" : ")");
	}
}
