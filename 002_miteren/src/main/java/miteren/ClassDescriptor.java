package miteren;

/**
 * The class being visited, as far as the side check needs it: its internal name.
 */
final class ClassDescriptor
{
	public String name;
}
