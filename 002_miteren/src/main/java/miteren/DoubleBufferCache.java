package miteren;

import org.lwjgl.BufferUtils;

/**
 * Has no members. Loading the class only runs the static block.
 */
public class DoubleBufferCache 
{
    static
    {
        // Allocates a 16-element direct buffer when the class is loaded; the result is not kept.
        BufferUtils.createDoubleBuffer(16);
    }
}
