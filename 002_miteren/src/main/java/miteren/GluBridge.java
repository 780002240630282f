/*
 * Wraps three GLU calls: unProject and errorString go straight to LWJGL's GLU. build2DMipmaps
 * checks its input, copies the pixels into a command on the current render state's queue and waits
 * for the result. bytesPerPixel is looked up once on LWJGL's GLU Util class and called through
 * AsmUtil.invoke.
 */
package miteren;

import java.lang.reflect.Method;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.lwjgl.util.glu.GLU;
import org.lwjgl.util.glu.Util;

@Internal
public class GluBridge
{
    private static final Method bytesPerPixelMethod;
    
    static {
        bytesPerPixelMethod = AsmUtil.findMethod (Util.class, "bytesPerPixel", new Class [] { Integer.TYPE, Integer.TYPE });
    }
    
    public static boolean unProject (final float cursor_x, final float cursor_y, final float ndc_z, final FloatBuffer modelview, final FloatBuffer projection, final IntBuffer viewport, final FloatBuffer objectPosition)
    {
        return GLU.gluUnProject (cursor_x, cursor_y, ndc_z, modelview, projection, viewport, objectPosition);
    }
    
    public static String errorString (final int error)
    {
        return GLU.gluErrorString (error);
    }
    
    public static int build2DMipmaps (final int target, final int internal_format, final int width, final int height, final int format, final int type, final ByteBuffer data)
    {
        // A width or height of 0 or less returns 100901 with nothing queued.
        if (width > 0 && height > 0)
        {
            // For example, width 4, height 2 and 4 bytes per pixel give image_size 32.
            final int image_size = width * height * (int) AsmUtil.invoke (GluBridge.bytesPerPixelMethod, (Object) null, format, type);
            // This check runs before the begin/end check, so a short buffer throws even inside
            // glBegin..glEnd.
            if (data.remaining () < image_size)
            {
                throw new BufferUnderflowException ();
            }
            final RenderState state;
            if ((state = ContextFactory.currentState ()).beginMode != -1)
            {
                ContextFactory.recordError (state, 1282, "gluBuild2DMipmaps within glBegin..glEnd");
                return 100904;
            }
            // The command holds seven ints (28 bytes) followed by image_size pixel bytes, and the
            // size reserved is image_size + 32.
            final BufferHandle handle;
            ByteBuffer command;
            (command = ContextFactory.beginCommand (handle = ContextFactory.currentState ().commandQueue, GLCommandId.GLU_BUILD_2D_MIPMAPS, image_size + 28 + 4)).putInt (target);
            command.putInt (internal_format);
            command.putInt (width);
            command.putInt (height);
            command.putInt (format);
            command.putInt (type);
            command.putInt (image_size);
            // data is narrowed to exactly image_size bytes because put(ByteBuffer) copies
            // everything remaining; the saved position and limit are then restored, leaving the
            // caller's buffer as it was.
            final int position = data.position ();
            final int limit = data.limit ();
            data.limit (data.position () + image_size);
            command.put (data);
            data.position (position);
            data.limit (limit);
            return (int) ContextFactory.awaitResult (ContextFactory.flushCommand (handle));
        }
        return 100901;
    }
}
