/*
 * Fills slots 0, 1 and 2 of MiteRenUtils.getVersionComponents() with the GL vendor, renderer and
 * version strings. It needs a current GL context on the running thread, and any failure is logged
 * rather than thrown.
 */
package miteren;

import org.lwjgl.opengl.GL11;

final class GlInfoQuery implements Runnable
{
    public GlInfoQuery()
    {
    }
    
    public GlInfoQuery(byte marker)
    {
        this();
    }
    
    @Override
    public final void run()
    {
        try {
            MiteRenUtils.getVersionComponents()[0] = GL11.glGetString(GL11.GL_VENDOR);
            MiteRenUtils.getVersionComponents()[1] = GL11.glGetString(GL11.GL_RENDERER);
            MiteRenUtils.getVersionComponents()[2] = GL11.glGetString(GL11.GL_VERSION);
        } catch (Throwable e) {Helpers.logError(MiteRenUtils.getLogger(), "GL Query exception", e);}
    }
}
