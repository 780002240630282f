/*
 * Three-state setting, TRUE, FALSE or AUTO, read through a shared EnumParser.
 */
package miteren;

public enum Toggle
{
    TRUE, 
    FALSE, 
    AUTO;
    
    public static final Parser<Toggle> parser;
    
    static {
        parser = new EnumParser ();
    }
}
