package miteren;

public final class Sentinel
{
	/**
	 * Single shared instance, created at class initialization.
	 */
	public static final Sentinel INSTANCE = new Sentinel();

	private boolean enabled = false;
}
