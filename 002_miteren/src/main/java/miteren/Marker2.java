/*
 * An empty class with only a public no-argument constructor.
 */
package miteren;

public class Marker2
{

	public Marker2()
	{
	}
}
