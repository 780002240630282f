/*
 * Declares an empty class marked @Internal, with no fields or methods.
 */
package miteren;

@Internal
public class Placeholder
{
}
