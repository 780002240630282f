/*
 * Turns a GL error code into readable text with LWJGL's Util.translateGLErrorString.
 */
package miteren;

import org.lwjgl.opengl.Util;

@Internal
public class GlErrors {
    public static String getErrorString(int error) {
        return Util.translateGLErrorString(error);
    }
}
