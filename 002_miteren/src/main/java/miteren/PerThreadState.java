/*
 * Gives each thread its own WorkerState, created fresh on that thread's first get().
 */
package miteren;

final class PerThreadState extends ThreadLocal
{
	public PerThreadState()
	{
	}

	@Override
	final public Object initialValue()
	{
		return new WorkerState((byte) 0);
	}
}
