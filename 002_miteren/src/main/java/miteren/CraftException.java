/*
 * Unchecked exception that carries only a message, so throwing it needs no throws clause.
 */
package miteren;

public class CraftException extends RuntimeException
{
    public CraftException (final String message)
    {
        super (message);
    }
}
