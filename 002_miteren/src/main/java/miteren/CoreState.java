/*
 * Public static state shared across the program: a 32-entry byte table and an initialized flag.
 */
package miteren;

public final class CoreState
{
    public static final byte[] table = new byte[] {
      0,   0,   0,   0,  0,   0,   0,   0,   0,   0,  0,    0,   0,   0,   0,   0,
      0,   0,   0,   0,  0,   0,   0,   0,   0,   0,  0,    0,   0,   0,   0,   0
    };
    public static boolean initialized;
}
