/*
 * GL14 blend and multi-draw calls that queue commands instead of calling OpenGL. Each method takes
 * the current RenderState from ContextFactory.currentState() and writes one encoded command to its
 * commandQueue through ContextFactory helpers. multiDrawArrays checks the context state first and
 * copies the caller's arrays inline into the command.
 */
package miteren;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import net.minecraft.client.renderer.GlStateManager;

@Internal
public class GlBlendCalls {
    public static void setBlendFuncSeparate(final int srcFactor, final int dstFactor, final int srcAlphaFactor, final int dstAlphaFactor) {
        final RenderState state = ContextFactory.currentState();
        // Keep vanilla's cached blend state in sync with the queued command
        final GlStateManager.BlendState blendState;
        (blendState = GlStateManager.field_179157_e).field_179211_b = srcFactor;
        blendState.field_179212_c = dstFactor;
        blendState.field_179209_d = srcAlphaFactor;
        blendState.field_179210_e = dstAlphaFactor;
        // The four factors are queued in the same order they were stored.
        ContextFactory.writeIntCommand(state.commandQueue, GlCommand.GL14_BLEND_FUNC_SEPARATE, srcFactor, dstFactor, srcAlphaFactor, dstAlphaFactor);
    }

    public static void setBlendColor(final float red, final float green, final float blue, final float alpha) {
        ContextFactory.writeFloatCommand(ContextFactory.currentState().commandQueue, GlCommand.GL14_BLEND_COLOR, red, green, blue, alpha);
    }

    /**
     * Queues one command holding the mode, the draw count and every first and count value, once
     * the mode and current state have passed their checks.
     */
    public static void multiDrawArrays(final int mode, final IntBuffer firsts, final IntBuffer counts) {
        final RenderState state;
        if ((state = ContextFactory.currentState()).beginMode != -1) {
            // 1282 is GL_INVALID_OPERATION; nothing is queued while a glBegin is open.
            ContextFactory.setError(state, 1282, "glMultiDrawArrays within glBegin..glEnd");
            return;
        }
        // Modes 0 to 9 are the GL primitive types from GL_POINTS to GL_POLYGON.
        if (mode >= 0 && mode <= 9) {
            // counts must have at least as many remaining values as firsts; any extra counts are
            // ignored.
            if (firsts.remaining() > counts.remaining()) {
                throw new IllegalArgumentException("piCount has less remaining elements than piFirst");
            }
            // With no firsts remaining, nothing is queued and no error is set.
            if (firsts.hasRemaining()) {
                if (state.activeTexture == 0) {
                    ContextFactory.updateTextureState(state, false);
                }
                // The client-memory checks apply only when no vertex array object is bound.
                if (state.boundVao == 0) {
                    // Vertex, normal, colour and texture coordinate arrays in client memory are not supported
                    if ((state.displayListMode == 0 && AsmUtil.isCapEnabled(state.clientState, 32884)) || (state.clipPlaneMask == 0 && AsmUtil.isCapEnabled(state.clientState, 32886)) || (state.listIndex == 0 && AsmUtil.isCapEnabled(state.clientState, 32885))) {
                        throw new UnsupportedOperationException("glMultiDrawArrays from client memory is not implemented");
                    }
                    // Checks every texture unit from 0 up to and including the last one
                    // maxTexCoordUnit reports.
                    for (int lastUnit = ContextFactory.maxTexCoordUnit(state), i = 0; i <= lastUnit; ++i) {
                        final RenderState2 renderState2 = state.attribStates[i];
                        if (renderState2.flags == 0 && AsmUtil.isCapEnabled(renderState2.clipState, 32888)) {
                            throw new UnsupportedOperationException("glMultiDrawArrays from client memory is not implemented");
                        }
                    }
                }
                final int remaining;
                final BufferHandle commandQueue = state.commandQueue;
                // Eight header bytes (mode and count) plus two ints per draw. Example: three draws
                // need 8 + 3 * 8 = 32 bytes.
                final ByteBuffer command = ContextFactory.allocateCommand(commandQueue, GlCommand.GL14_MULTI_DRAW_ARRAYS, 8 + (remaining = firsts.remaining()) * 4 * 2);
                command.putInt(mode);
                command.putInt(remaining);
                final int position = firsts.position();
                for (int i = 0; i < remaining; ++i) {
                    command.putInt(firsts.get());
                }
                // Positions are restored, so the caller's buffers come back unchanged.
                firsts.position(position);
                final int position2 = counts.position();
                for (int i = 0; i < remaining; ++i) {
                    command.putInt(counts.get());
                }
                counts.position(position2);
                // The segment is closed only after all of its bytes are written.
                BufferHandle.closeSegment(commandQueue);
            }
            return;
        }
        // 1280 is GL_INVALID_ENUM, reported for any mode outside 0 to 9.
        ContextFactory.setErrorFormat(state, 1280, "invalid mode for glMultiDrawArrays: %d", mode);
    }

    public static void setBlendEquation(final int mode) {
        ContextFactory.writeSingleIntCommand(ContextFactory.currentState().commandQueue, GlCommand.GL14_BLEND_EQUATION, mode);
    }
}
