package miteren;

/**
 * A position in a method's code. The offset is -1 until the method writer reaches the label.
 */
public class CodeLabel
{
	public int offset = -1;
}
