/*
 * Prints an unhandled call as owner/name plus descriptor to standard output, then dumps the
 * current stack.
 */
package miteren;

public class LwjglCallReporter
{
	public static void reportUnhandledCall(String owner, String name, String desc)
	{
		System.out.println("unhandled lwjgl call: " + owner + "/" + name + desc);
		Thread.dumpStack();
	}
}
