/*
 * Records once, when the class loads, whether Java assertions are disabled for this class.
 */
package miteren;

public class AssertionConfig {
  static final boolean assertionsOff;

  static {
    assertionsOff = !AssertionConfig.class.desiredAssertionStatus();
  }
}
