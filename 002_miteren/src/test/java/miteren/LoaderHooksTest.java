package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.ByteBuffer;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import miteren.launch.ClassLoaderTransformer;
import miteren.launch.ClassOrigin;
import miteren.launch.LaunchUtils;
import miteren.launch.ModClassLoader;
import miteren.launch.TransformPhase;

/**
 * The core's hooks in the game loader: excluded classes come from the parent first and are never
 * transformed; game classes pass through the registered transformers.
 */
class LoaderHooksTest {
    public static class Game {
    }

    public static class Excluded {
    }

    @Test
    void exclusionsFilterAndExtension() throws Exception {
        Map<String, TransformPhase> seen = new LinkedHashMap<>();
        ModClassLoader loader = new ModClassLoader(Collections.emptyList());
        ModClassLoader.addUrl(loader, Paths.get(LoaderHooksTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toUri().toURL(), ClassOrigin.minecraft);
        ModClassLoader.addUrl(loader, Paths.get(System.getProperty("stubs.dir"), "launcher/libraries/org/lwjgl/lwjgl/lwjgl/2.9.3/lwjgl-2.9.3.jar").toUri().toURL(), ClassOrigin.minecraft);
        loader.registerRegistry(new ClassLoaderTransformer() {
            @Override public ByteBuffer transform(String name, String transformedName, ByteBuffer bytes, TransformPhase phase) {
                seen.put(transformedName, phase);
                return bytes;
            }
            @Override public String remapClassName(String name) { return name; }
            @Override public String unmapClassName(String name) { return name; }
        });
        LaunchUtils.addFilter(loader, new ClassNameFilter());
        loader.addExtension(new LoaderExtension());
        Util.register(new LwjglClassExclusions());
        Util.register(Arrays.asList(Excluded.class.getName()));

        assertSame(loader, loader.loadClass(Game.class.getName()).getClassLoader());
        assertSame(Excluded.class, loader.loadClass(Excluded.class.getName()));
        assertSame(loader, loader.loadClass("org.lwjgl.Sys").getClassLoader());
        assertEquals(TransformPhase.PRIMARY, seen.get(Game.class.getName()));
        assertEquals(TransformPhase.PRELOADED, seen.get("org.lwjgl.Sys"));
        assertEquals(false, seen.containsKey(Excluded.class.getName()));
    }
}
