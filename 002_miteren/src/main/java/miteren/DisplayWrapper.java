/*
 * Stands in for LWJGL Display calls by turning them into commands on the current render state's
 * command queue. A command is started with RenderDispatch.beginCommand, which returns a ByteBuffer
 * for its arguments. It is then closed without waiting, submitted and awaited for a result, or
 * sent through the sendCommand helpers. Most queries read status cached on the object from
 * RenderDispatch.getDisplay(), and a few ask LWJGL's Display directly. Calls that wait through
 * get() rethrow an LWJGLException cause as is and wrap anything else in RuntimeException.
 */
package miteren;

import java.nio.ByteBuffer;

import net.minecraft.client.Minecraft;

import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.Drawable;
import org.lwjgl.opengl.PixelFormat;

@Internal
public class DisplayWrapper
{
    public static boolean isAvailable()
    {
        return true;
    }

    public static void setTitle(String title)
    {
        int stringLen = title.length();
        // The payload is a four-byte character count followed by two bytes per UTF-16 char, so
        // "Game" needs 4 + 8 = 12 bytes. The request adds 4 more, the same 4 bytes that commands
        // without arguments ask for.
        int bufferLen = 4 + stringLen * 2;

        BufferHandle handle = RenderDispatch.currentState().commandQueue;
        // The title command is only finished with closeSegment, with no submit and no wait, so
        // setTitle returns at once.
        ByteBuffer buffer = RenderDispatch.beginCommand(handle, GLCommandId.DISPLAY_SET_TITLE, bufferLen+4);

        // put string
        buffer.putInt(stringLen);
        for (int i = 0; i < stringLen; ++i)
            buffer.putChar(title.charAt(i));
        
        // finalize command
        BufferHandle.closeSegment(handle);
    }

    public static boolean isCreated()
    {
        return RenderDispatch.getDisplay() != null;
    }

    public static int setIcon(ByteBuffer[] icons)
    {
        RenderState state = RenderDispatch.currentState();
        int numIcons = icons.length;
        
        // calculate buffer capacity
        int bufferLen = 4;
        // Room is a four-byte icon count plus, for each icon, a four-byte size and its remaining
        // bytes. Icons of 64 and 256 bytes need 4 + 68 + 260 = 332.
        for (ByteBuffer icon : icons)
            bufferLen += 4 + icon.remaining();
        
        // create command
        BufferHandle handle = state.commandQueue;
        // Unlike setTitle, this command is submitted and the caller blocks for its int result.
        ByteBuffer buffer = RenderDispatch.beginCommand(handle, GLCommandId.DISPLAY_SET_ICON, bufferLen+4);
        buffer.putInt(numIcons);
        
        // put each icon
        for (ByteBuffer icon : icons)
        {
            buffer.putInt(icon.remaining());
            // put(icon) advances the icon's position, so the position is reset afterwards and the
            // caller's buffer is left as it was. Only the bytes from position to limit are sent.
            int prevPos = icon.position();
            buffer.put(icon);
            icon.position(prevPos);
        }
        
        // call it
        return (int)RenderDispatch.awaitResult(RenderDispatch.submit(handle));
    }

    public static void create(PixelFormat pixel_format) throws LWJGLException
    {
        // Eight ints and three flag bytes are written, which is 35 bytes; 4*9+3 = 39 leaves the 4
        // extra bytes that the other commands also add.
        int bufferLen = 4 * 9 + 3;
        
        // create command
        RenderState state = RenderDispatch.currentState();
        BufferHandle handle = state.commandQueue;
        ByteBuffer buffer = RenderDispatch.beginCommand(handle, GLCommandId.DISPLAY_CREATE, bufferLen);
        buffer.putInt(pixel_format.getBitsPerPixel());
        buffer.putInt(pixel_format.getAlphaBits());
        buffer.putInt(pixel_format.getDepthBits());
        buffer.putInt(pixel_format.getStencilBits());
        buffer.putInt(pixel_format.getSamples());
        buffer.putInt(pixel_format.getAuxBuffers());
        buffer.putInt(pixel_format.getAccumulationBitsPerPixel());
        buffer.putInt(pixel_format.getAccumulationAlpha());
        buffer.put((byte)(pixel_format.isStereo() ? 1 : 0));
        buffer.put((byte)(pixel_format.isFloatingPoint() ? 1 : 0));
        buffer.put((byte)(pixel_format.isSRGB() ? 1 : 0));
        
        try
        {
            // get() blocks until the render side has handled creation. Its result becomes the
            // callback, and only after that is the display attached to the current state.
            RenderDispatch.setCallback((NativeCallback)RenderDispatch.submit(handle).get());
            RenderDispatch.attachDisplay(state);
        }
        catch (Exception e)
        {
            if (e.getCause() instanceof LWJGLException)
                throw (LWJGLException)e.getCause();
            throw new RuntimeException(e);
        }
    }
    
    public static void setVSyncEnabled(boolean enable)
    {
        RenderDispatch.sendBooleanCommand(RenderDispatch.currentState().commandQueue, GLCommandId.DISPLAY_SET_VSYNC_ENABLED, enable);
    }

    public static void processMessages()
    {
        // Nothing is queued unless the boolean check on the Minecraft instance returns true.
        if (!net.minecraft.client.Minecraft.func_71410_x().func_152345_ab())
            return;
        
        RenderState state = RenderDispatch.currentState();
        BufferHandle handle = state.commandQueue;
        RenderDispatch.sendCommand(handle, GLCommandId.DISPLAY_PROCESS_MESSAGES);
    }

    public static void destroy()
    {
        // The callback is cleared before the destroy command is queued.
        RenderDispatch.setCallback((NativeCallback)null);
        RenderDispatch.sendCommand(RenderDispatch.currentState().commandQueue, GLCommandId.DISPLAY_DESTROY);
    }

    public static void update()
    {
        // Two commands go out: the update, then a frame-state command without arguments whose
        // result is awaited. As a result, update returns only after that second command has been
        // handled.
        RenderDispatch.sendCommand(RenderDispatch.currentState().commandQueue, GLCommandId.DISPLAY_UPDATE);
        BufferHandle handle = RenderDispatch.currentState().commandQueue;
        RenderDispatch.beginCommand(handle, GLCommandId.DISPLAY_UPDATE_FRAMESTATE, 4);
        RenderDispatch.awaitResult(RenderDispatch.submit(handle)); // wait for it to continue
    }

    public static void setDisplayMode(DisplayMode dm) throws LWJGLException
    {
        BufferHandle handle = RenderDispatch.currentState().commandQueue;
        // 4*4+5 = 21 bytes covers four ints, one flag byte and the usual 4 extra bytes.
        ByteBuffer buffer = RenderDispatch.beginCommand(handle, GLCommandId.DISPLAY_SET_DISPLAY_MODE, 4 * 4 + 5);
        
        // write display mode to call with
        buffer.putInt(dm.getWidth());
        buffer.putInt(dm.getHeight());
        buffer.putInt(dm.getBitsPerPixel());
        buffer.putInt(dm.getFrequency());
        buffer.put((byte)(dm.isFullscreenCapable() ? 1 : 0));
        
        // wait for the call to finish
        try
        {
            // get() makes the mode change synchronous, so a failure to switch modes surfaces here
            // as the rethrown LWJGLException.
            RenderDispatch.submit(handle).get();
        }
        catch (Exception e)
        {
            if (e.getCause() instanceof LWJGLException)
                throw (LWJGLException)e.getCause();
            throw new RuntimeException(e);
        }
    }

    public static DisplayMode getDisplayMode()
    {
        // Read straight from LWJGL rather than through the command queue, as are getDrawable and
        // getDesktopDisplayMode.
        return Display.getDisplayMode();
    }

    public static void setFullscreen(boolean show)
    {
        RenderDispatch.sendBooleanCommand(RenderDispatch.currentState().commandQueue, GLCommandId.DISPLAY_SET_FULLSCREEN, show);
    }

    public static boolean isVisible()
    {
        // The status getters read fields cached on the object from RenderDispatch.getDisplay()
        // instead of asking the render side. Before creation that object is null, as isCreated
        // checks, so these getters throw NullPointerException.
        return RenderDispatch.getDisplay().status.visible;
    }

    public static void setResizable(boolean resizable)
    {
        RenderDispatch.sendBooleanCommand(RenderDispatch.currentState().commandQueue, GLCommandId.DISPLAY_SET_RESIZABLE, resizable);
    }

    public static boolean isFullscreen()
    {
        return RenderDispatch.getDisplay().status.fullscreen;
    }

    public static boolean isResizable()
    {
        return RenderDispatch.getDisplay().status.resizable;
    }

    public static Drawable getDrawable()
    {
        return Display.getDrawable();
    }

    public static DisplayMode[] getAvailableDisplayModes() throws LWJGLException
    {
        RenderState state = RenderDispatch.currentState();
        BufferHandle handle = state.commandQueue;
        // The command has no arguments, and the array of modes comes back as the result of get().
        RenderDispatch.beginCommand(handle, GLCommandId.DISPLAY_GET_AVAILABLE_DISPLAY_MODES, 4);
        
        try
        {
            return (DisplayMode[]) RenderDispatch.submit(handle).get();
        }
        catch (Exception e)
        {
            if (e.getCause() instanceof LWJGLException)
                throw (LWJGLException)e.getCause();
            throw new RuntimeException(e);
        }
    }

    public static DisplayMode getDesktopDisplayMode()
    {
        return Display.getDesktopDisplayMode();
    }

    public static int getDisplayFlags()
    {
        return RenderDispatch.getDisplay().status.displayFlags;
    }

    public static int getFrameCount()
    {
        return RenderDispatch.getDisplay().status.frameCount;
    }

    public static void setSwapInterval(int swap_interval)
    {
        // The swap interval travels as a plain int under the DISPLAY_SYNC command id.
        RenderDispatch.sendIntCommand(RenderDispatch.currentState().commandQueue, GLCommandId.DISPLAY_SYNC, swap_interval);
    }
}
