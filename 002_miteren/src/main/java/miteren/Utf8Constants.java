package miteren;

import java.nio.charset.Charset;

/**
 * Holds the shared UTF-8 charset.
 */
public class Utf8Constants
{
    
    /**
     * Resolved once at class load and shared by all callers.
     */
    public static final Charset UTF8;
    
    static
    {
        UTF8 = Charset.forName("UTF-8");
    }
    
}
