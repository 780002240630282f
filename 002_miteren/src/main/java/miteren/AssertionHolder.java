/*
 * Records once, when the class initializes, whether assertions are disabled for it.
 */
package miteren;

final class AssertionHolder {
    static final boolean $assertionsOff; 

    static {
        $assertionsOff = !AssertionHolder.class.desiredAssertionStatus();
    }
}
