/*
 * Creates bufferLocal only when Platform.$assertionsOff is false, and stackLocal and labelLocal
 * only when it is true; the others stay null.
 */
package miteren;

final class ThreadLocalHolder3 {

	public static final ThreadLocal bufferLocal
		= !Platform.$assertionsOff ? new BufferThreadLocal() : null;

	public static final ThreadLocal stackLocal
		= Platform.$assertionsOff ? new StackThreadLocal() : null;

	public static final ThreadLocal labelLocal
		= Platform.$assertionsOff ? new LabelThreadLocal() : null;

}
