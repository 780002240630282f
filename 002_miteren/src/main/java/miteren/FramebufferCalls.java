/*
 * Encodes framebuffer-object GL calls into the command queue of the current RenderState from
 * ContextFactory, one call per method. Calls without a result go through submit or submitSingle
 * with their int arguments; the gen and status calls reserve an entry with prepare, write any
 * argument, then prepare the queue again and cast what readResult returns to Integer. Entry sizes
 * follow one rule: 4 bytes plus 4 for each int argument, so no argument gives 4 and one gives 8.
 * Each call acts on whatever context ContextFactory.current() returns at that moment.
 */
package miteren;

import java.nio.ByteBuffer;

@Internal
public class FramebufferCalls {
    public static void bindFramebuffer(int target, int framebuffer) {
        final RenderState state = ContextFactory.current();
        ContextFactory.submit(state.commandQueue, 
                GLCommandId.ARB_FRAMEBUFFER_OBJECT_BIND_FRAMEBUFFER, target, framebuffer);
    }

    public static void setRenderbufferStorage(int target, int internalFormat, int width, int height) {
        final RenderState state = ContextFactory.current();
        ContextFactory.submit(state.commandQueue, 
                GLCommandId.ARB_FRAMEBUFFER_OBJECT_RENDERBUFFER_STORAGE, target, internalFormat, width, height);
    }

    public static void attachRenderbuffer(int target, int attachment, int renderbufferTarget, int renderbuffer) {
        final RenderState state = ContextFactory.current();
        ContextFactory.submit(state.commandQueue, 
                GLCommandId.ARB_FRAMEBUFFER_OBJECT_FRAMEBUFFER_RENDERBUFFER, target, attachment, renderbufferTarget,
                renderbuffer);
    }

    /**
     * Creates one renderbuffer name per call and returns it; the 4-byte entry carries no argument.
     */
    public static int genRenderbuffer() {
        final RenderState state = ContextFactory.current();
        final BufferHandle queue = state.commandQueue;
        ContextFactory.prepare(queue, 
                GLCommandId.ARB_FRAMEBUFFER_OBJECT_GEN_RENDERBUFFERS, 4);
        return (Integer) ContextFactory.readResult(ContextFactory.prepare(queue));
    }

    /**
     * The 8-byte entry holds the command plus target, and the returned int is the status reported
     * for that target.
     */
    public static int checkFramebufferStatus(int target) {
        final RenderState state = ContextFactory.current();
        final BufferHandle queue = state.commandQueue;
        ContextFactory.prepare(queue, 
                GLCommandId.ARB_FRAMEBUFFER_OBJECT_CHECK_FRAMEBUFFER_STATUS, 8).putInt(target);
        return (Integer) ContextFactory.readResult(ContextFactory.prepare(queue));
    }

    public static void deleteRenderbuffers(int renderbuffer) {
        final RenderState state = ContextFactory.current();
        ContextFactory.submitSingle(state.commandQueue, 
                GLCommandId.ARB_FRAMEBUFFER_OBJECT_DELETE_RENDERBUFFERS, renderbuffer);
    }

    public static int genFramebuffer() {
        final RenderState state = ContextFactory.current();
        final BufferHandle queue = state.commandQueue;
        ContextFactory.prepare(queue, 
                GLCommandId.ARB_FRAMEBUFFER_OBJECT_GEN_FRAMEBUFFERS, 4);
        return (Integer) ContextFactory.readResult(ContextFactory.prepare(queue));
    }

    public static void deleteFramebuffers(int framebuffer) {
        final RenderState state = ContextFactory.current();
        ContextFactory.submitSingle(state.commandQueue, 
                GLCommandId.ARB_FRAMEBUFFER_OBJECT_DELETE_FRAMEBUFFERS, framebuffer);
    }

    public static void bindRenderbuffer(int target, int renderbuffer) {
        final RenderState state = ContextFactory.current();
        ContextFactory.submit(state.commandQueue, 
                GLCommandId.ARB_FRAMEBUFFER_OBJECT_BIND_RENDERBUFFER, target, renderbuffer);
    }

    /**
     * The entry is written by hand and ended with BufferHandle.release; its size 4 + 4 * 5 = 24
     * covers five ints put in parameter order, so an added or moved argument must change both the
     * size and the puts.
     */
    public static void attachTexture2D(int target, int attachment, int textureTarget, int texture, int level) {
        final RenderState state = ContextFactory.current();
        final BufferHandle queue = state.commandQueue;
        ByteBuffer buffer = ContextFactory.prepare(queue, 
                GLCommandId.ARB_FRAMEBUFFER_OBJECT_FRAMEBUFFER_TEXTURE_2D, 4 + 4 * 5);
        buffer.putInt(target);
        buffer.putInt(attachment);
        buffer.putInt(textureTarget);
        buffer.putInt(texture);
        buffer.putInt(level);
        BufferHandle.release(queue);
    }
}
