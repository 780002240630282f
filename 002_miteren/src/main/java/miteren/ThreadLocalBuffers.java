package miteren;

/**
 * Each thread gets its own array, with one ScratchBuffer per entry in BufferSlots.SLOTS.
 */
final class ThreadLocalBuffers extends ThreadLocal {
   public final Object initialValue() {
      ScratchBuffer[] buffers = new ScratchBuffer[BufferSlots.SLOTS.length];

      for(int i = 0; i < buffers.length; ++i) {
         buffers[i] = new ScratchBuffer();
      }

      return buffers;
   }
}
