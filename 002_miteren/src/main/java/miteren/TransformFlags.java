package miteren;

/**
 * Global transformation flags.
 */
public final class TransformFlags
{
	/**
	 * Mutable and shared by all users; starts as false.
	 */
	public static boolean enabled = false;
}
