package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class CommandLoopTest {
    @Test
    void loopReadsEachClosedSegmentOnceAndRunsItsCommand() {
        BufferHandle handle = new BufferHandle();
        assertSame(handle, CommandHandler.pendingCommands[CommandHandler.pendingCommands.length - 1]);
        assertFalse(ContextFactory.process(handle));

        // A segment: its length (filled in when it is closed), the command's id and its data.
        handle.buffer.putInt(0).putInt(7).putInt(42);
        assertFalse(ContextFactory.process(handle));
        BufferHandle.closeSegment(handle);
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> ContextFactory.process(handle));
        assertEquals("unknown command id 7", e.getMessage());
    }
}
