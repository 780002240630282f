package miteren;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

import miteren.launch.TransformPhase;
import net.minecraft.launchwrapper.IClassNameTransformer;
import net.minecraft.launchwrapper.IClassTransformer;

class TransformerRegistryTest {
    /** Appends its mark to the class bytes, and maps names a to b. */
    static final class Marker implements IClassTransformer, IClassNameTransformer {
        final byte mark;

        Marker(int mark) {
            this.mark = (byte) mark;
        }

        @Override public byte[] transform(String name, String transformedName, byte[] basicClass) {
            byte[] out = java.util.Arrays.copyOf(basicClass, basicClass.length + 1);
            out[basicClass.length] = mark;
            return name.equals("obf.A") && transformedName.equals("game.A") ? out : basicClass;
        }

        @Override public String remapClassName(String name) { return name.replace("obf.", "game."); }
        @Override public String unmapClassName(String name) { return name.replace("game.", "obf."); }
    }

    /** Leaves the class bytes alone, and maps the package prefix from to to. */
    static final class Renamer implements IClassTransformer, IClassNameTransformer {
        final String from;
        final String to;

        Renamer(String from, String to) {
            this.from = from;
            this.to = to;
        }

        @Override public byte[] transform(String name, String transformedName, byte[] basicClass) { return basicClass; }
        @Override public String remapClassName(String name) { return name.startsWith(from) ? to + name.substring(from.length()) : name; }
        @Override public String unmapClassName(String name) { return name.startsWith(to) ? from + name.substring(to.length()) : name; }
    }

    @Test
    void chainedNamesUnmapInReverseOrder() {
        TransformerRegistry registry = new TransformerRegistry();
        TransformerRegistry.registerTransformer(new Renamer("first.", "second."));
        TransformerRegistry.registerTransformer(new Renamer("second.", "third."));
        assertEquals("third.A", registry.remapClassName("first.A"));
        assertEquals("first.A", registry.unmapClassName("third.A"));
    }

    @Test
    void transformersRunInOrderOnGameClassesOnly() {
        TransformerRegistry registry = new TransformerRegistry();
        ByteBuffer original = ByteBuffer.wrap(new byte[] {0});
        assertSame(original, registry.transform("obf.A", "game.A", original, TransformPhase.PRIMARY));

        TransformerRegistry.registerTransformer(new Marker(1));
        TransformerRegistry.registerTransformer(new Marker(2));
        ByteBuffer changed = registry.transform("obf.A", "game.A", original, TransformPhase.PRIMARY);
        assertArrayEquals(new byte[] {0, 1, 2}, changed.array());
        assertSame(original, registry.transform("obf.B", "game.B", original, TransformPhase.PRIMARY));
        assertSame(original, registry.transform("obf.A", "game.A", original, TransformPhase.SYSTEM));
        assertSame(original, registry.transform("obf.A", "game.A", original, TransformPhase.PRELOADED));
        assertEquals("game.A", registry.remapClassName("obf.A"));

        TransformerRegistry.addExclusion("game.");
        assertSame(original, registry.transform("obf.A", "game.A", original, TransformPhase.PRIMARY));
        TransformerRegistry.addExclusion("obf.");
        assertEquals("obf.A", registry.remapClassName("obf.A"));
    }
}
