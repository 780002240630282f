/*
 * Records once, at class initialisation, whether Java assertions are disabled for this class.
 */
package miteren;

public class AssertionConfig2 {
    static final boolean assertionsOff;

    static {
        assertionsOff = !AssertionConfig2.class.desiredAssertionStatus();
    }
}
