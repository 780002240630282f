/*
 * A mutable pairing of a name with an integer id, both public.
 */
package miteren;

public final class NameIdPair
{
	public int id;
	public String name;

	public NameIdPair(String name, int id)
	{
		this.name = name;
		this.id = id;
	}
}
