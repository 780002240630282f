package miteren.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModClassLoaderTest {
    static final Path FORGE_JAR = LauncherTest.LAUNCHER.resolve("libraries/net/minecraftforge/forge/1.12.2-14.23.5.2860/forge-1.12.2-14.23.5.2860.jar");
    static final Path CLIENT_JAR = LauncherTest.LAUNCHER.resolve("versions/1.12.2/1.12.2.jar");

    @TempDir Path dir;

    @Test
    void originsAreKeptByUrlAndRewrittenByName() throws Exception {
        ModClassLoader loader = new ModClassLoader(Collections.emptyList());
        URL client = CLIENT_JAR.toUri().toURL();
        LaunchUtils.registerOrigin(loader, client, ClassOrigin.minecraft);
        assertSame(ClassOrigin.missing, loader.getOrigin("net.minecraft.world.World"));
        loader.addURL(client);
        assertSame(ClassOrigin.minecraft, loader.getOrigin("net.minecraft.world.World"));

        ModClassLoader.addUrl(loader, FORGE_JAR.toUri().toURL(), ClassOrigin.forge);
        LaunchUtils.addOriginRewriter(loader, new ForgePackageRewriter());
        assertSame(ClassOrigin.forge, loader.getOrigin("net.minecraftforge.fml.common.FMLCommonHandler"));
        assertSame(ClassOrigin.minecraft, loader.getOrigin("net.minecraft.world.World"));

        ModClassLoader unlabelled = new ModClassLoader(Collections.emptyList());
        unlabelled.addURL(client);
        assertSame(ClassOrigin.misc, unlabelled.getOrigin("net.minecraft.world.World"));
    }

    @Test
    void launcherClassesComeFromTheParentAndTheRestFromTheLoader() throws Exception {
        ModClassLoader loader = new ModClassLoader(Collections.emptyList());
        // the test classes are on the parent too; the loader still defines its own copy
        ModClassLoader.addUrl(loader, Paths.get(ModClassLoaderTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toUri().toURL(), ClassOrigin.library);
        ModClassLoader.addUrl(loader, Paths.get(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toUri().toURL(), ClassOrigin.miteren);
        assertSame(Launcher.class, loader.loadClass("miteren.launch.Launcher"));
        assertSame(String.class, loader.loadClass("java.lang.String"));
        Class<?> copy = loader.loadClass("miteren.installer.Installer");
        assertSame(loader, copy.getClassLoader());
        assertEquals(copy, loader.loadClass("miteren.installer.Installer"));
        assertNotSame(Class.forName("miteren.installer.Installer"), copy);
    }

    @Test
    void jarInsideAJarAndNatives() throws Exception {
        Path outer = dir.resolve("outer.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(outer))) {
            out.putNextEntry(new JarEntry("miteren/impl.jar"));
            Files.copy(FORGE_JAR, out);
        }
        Files.createFile(dir.resolve(System.mapLibraryName("fake")));
        ModClassLoader loader = new ModClassLoader(Collections.singletonList(dir));
        ModClassLoader.addUrl(loader, new URL("jar:" + outer.toUri() + "!/miteren/impl.jar"), ClassOrigin.miteren);
        assertSame(loader, loader.loadClass("net.minecraftforge.fml.common.FMLCommonHandler").getClassLoader());
        assertSame(ClassOrigin.miteren, loader.getOrigin("net.minecraftforge.fml.common.FMLCommonHandler"));
        assertEquals(dir.resolve(System.mapLibraryName("fake")).toString(), loader.findLibrary("fake"));
        assertEquals(null, loader.findLibrary("other"));
    }
}
