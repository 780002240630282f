/*
 * Keys a method call by owner, name, return tag and argument array so it can index hash maps;
 * equals compares arguments element by element, and the constructor stores the varargs array as
 * given.
 */
package miteren;

import java.util.Arrays;

public final class InvocationKey
{
	public final String name;
	public final String owner;
	public final Object[] arguments;
	public final Tag returnType;

	@Override
	public String toString()
	{
		return this.owner + " : " + this.name + ' ' + this.returnType + ' ' + Arrays.toString(this.arguments);
	}

	@Override
	public int hashCode()
	{
		// Each part is rotated by a different amount before the XOR, so two fields with equal
		// hashes do not cancel to zero as a plain XOR would.
		int hash = this.owner.hashCode();
		hash ^= Integer.rotateLeft(this.name.hashCode(), 8);
		hash ^= Integer.rotateLeft(this.returnType.hashCode(), 16);
		hash ^= Integer.rotateLeft(Arrays.hashCode(this.arguments), 24);
		return hash;
	}

	public InvocationKey(String owner, String name, Tag returnType, Object... arguments)
	{
		this.owner = owner;
		this.name = name;
		this.returnType = returnType;
		// The key keeps the caller's array, so changing its elements later changes hashCode and
		// equals for this key.
		this.arguments = arguments;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		} else if (!(o instanceof InvocationKey))
		{
			return false;
		} else
		{
			InvocationKey other = (InvocationKey) o;
			return this.owner.equals(other.owner)
					&& this.name.equals(other.name)
					&& this.returnType.equals(other.returnType)
					&& Arrays.equals(this.arguments, other.arguments);
		}
	}


}
