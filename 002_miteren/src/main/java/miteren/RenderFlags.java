/*
 * Mutable render state: an int list, an int map and five boolean flags.
 */
package miteren;

public class RenderFlags
{
	public IntList buffer;
	public IntMap bounds;
	public boolean needsUpdate;
	public boolean compiled;
	public boolean dirty;
	public boolean visible;
	public boolean active;

	public RenderFlags()
	{
	}
}
