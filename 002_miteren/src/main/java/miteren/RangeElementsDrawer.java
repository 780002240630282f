/*
 * Validates a glDrawRangeElements call against the current render state. If it passes, the call
 * writes a command onto the state's command queue and releases the handle without waiting for a
 * result. Each failed check records an error code and message and returns, in this order: inside
 * begin/end, mode, type, end before start, negative count, negative offset. Index sources in
 * client memory are refused with UnsupportedOperationException.
 */
package miteren;

import java.nio.ByteBuffer;

public class RangeElementsDrawer
{
    public static void drawRangeElements (int mode, int start, int end, int indices_count, int type, long indices_buffer_offset)
    {
        RenderState state;
        if ((state = ContextFactory.currentState ()).beginMode != -1)
        {
            ContextFactory.recordError (state, 1282, "glDrawRangeElements within glBegin..glEnd");
            return;
        }
        // Modes 0 through 9 pass; 10 or -1 fail.
        if (mode < 0 || mode > 9)
        {
            ContextFactory.recordError (state, 1280, "invalid mode for glDrawRangeElements: %d", mode);
            return;
        }
        if (type != 5121 && type != 5123 && type != 5125)
        {
            ContextFactory.recordError (state, 1280, "invalid type for glDrawRangeElements: %d", type);
            return;
        }
        // end equal to start is accepted.
        if (end < start)
        {
            ContextFactory.recordError (state, 1281, "end < start for glDrawRangeElements: %d - %d", start, end);
            return;
        }
        if (indices_count < 0)
        {
            ContextFactory.recordError (state, 1281, "invalid indices_count for glDrawRangeElements: %d", indices_count);
            return;
        }
        if (indices_buffer_offset < 0L)
        {
            ContextFactory.recordError (state, 1281, "invalid indices_buffer_offset for glDrawRangeElements: %d", indices_buffer_offset);
            return;
        }
        // A count of 0 passes validation and returns quietly with nothing queued.
        if (indices_count <= 0)
        {
            return;
        }
        if (state.activeTexture == 0)
        {
            ContextFactory.syncArrays (state, false);
        }
        if (state.boundVao == 0)
        {
            // Each client-state flag counts only when its paired field is 0: 32884 with
            // displayListMode, 32886 with clipPlaneMask and 32885 with listIndex.
            if ((state.displayListMode == 0 && AsmUtil.isEnabled (state.clientState, 32884)) || (state.clipPlaneMask == 0 && AsmUtil.isEnabled (state.clientState, 32886)) || (state.listIndex == 0 && AsmUtil.isEnabled (state.clientState, 32885)))
            {
                throw new UnsupportedOperationException ("glDrawRangeElements from client memory is not implemented");
            }
            int lastUnit = ContextFactory.activeUnitCount (state);
            // The bound is inclusive: if activeUnitCount returns 2, units 0, 1 and 2 are checked.
            for (int unit = 0; unit <= lastUnit; ++unit)
            {
                RenderState2 attrib;
                if ((attrib = state.attribStates[unit]).flags == 0 && AsmUtil.isEnabled (attrib.clipState, 32888))
                {
                    throw new UnsupportedOperationException ("glDrawRangeElements from client memory is not implemented");
                }
            }
        }
        // The 28 reserved bytes are five ints (20) plus the long offset (8), so the size must
        // change whenever the written fields change.
        BufferHandle handle;
        ByteBuffer buffer;
        (buffer = ContextFactory.beginCommand (handle = state.commandQueue, GLCommandId.GL12_DRAW_RANGE_ELEMENTS, 28)).putInt (mode);
        buffer.putInt (start);
        buffer.putInt (end);
        buffer.putInt (indices_count);
        buffer.putInt (type);
        buffer.putLong (indices_buffer_offset);
        BufferHandle.release (handle);
    }
}
