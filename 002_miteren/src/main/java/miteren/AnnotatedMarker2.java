/*
 * An empty class marked @Internal, with no fields or behaviour.
 */
package miteren;

@Internal
public class AnnotatedMarker2
{

	public AnnotatedMarker2()
	{
	}
}
