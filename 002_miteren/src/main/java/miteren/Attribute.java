package miteren;

/**
 * An attribute that the copy does not read itself: its name and its content, copied as they are.
 * Attributes of one class or member are chained through next.
 */
public class Attribute
{
	public final String type;

	public final byte[] content;

	public Attribute next;

	public Attribute(String type, byte[] content)
	{
		this.type = type;
		this.content = content;
	}
}
