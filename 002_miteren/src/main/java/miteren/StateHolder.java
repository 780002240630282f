/*
 * Shared mutable state reached through one static INSTANCE, whose public fields start at zero or
 * false.
 */
package miteren;

public class StateHolder
{
	public static final StateHolder INSTANCE = new StateHolder();
	public int counter = 0;
	public boolean dirty;
	public boolean enabled;
	public int limit;
	public int version;
	public boolean ready;

	public StateHolder()
	{
	}
}
