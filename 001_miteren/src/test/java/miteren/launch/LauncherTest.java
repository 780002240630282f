package miteren.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The launches with --fcl-skip-fc against the stand-in game: the server's through Main as the jar
 * runs it, the client's up to its main (the stand-in client ends the process).
 */
class LauncherTest {
    static final Path STUBS = Paths.get(System.getProperty("stubs.dir"));
    static final Path LAUNCHER = STUBS.resolve("launcher");
    static final String FORGE = "1.12.2-forge-14.23.5.2860";

    static String run(String... args) throws Throwable {
        return capture(() -> Main.main(args));
    }

    interface Launch {
        void run() throws Throwable;
    }

    /** What the launch printed to System.out. */
    static String capture(Launch launch) throws Throwable {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            launch.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    /** What a new JVM with these arguments printed; it must end with 0. */
    static String java(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        String text = out.toString("UTF-8");
        assertEquals(0, process.exitValue(), text);
        return text;
    }

    /** What the launcher resolved for the client: its main class and arguments. */
    static String prepare(String... args) {
        LaunchTarget target = Launcher.parseArgs(args);
        return target.mainClass + " " + String.join(" ", (List<String>) target.args);
    }

    /** The game's class came from the loader itself, and the launcher's own from the parent. */
    static void assertLoadedByModClassLoader(String gameClass) throws Exception {
        ModClassLoader loader = Launcher.getClassLoader();
        assertSame(loader, loader.loadClass(gameClass).getClassLoader());
        assertSame(Launcher.class, loader.loadClass(Launcher.class.getName()));
    }

    static List<URL> urls() {
        return Arrays.asList(Launcher.getClassLoader().getURLs());
    }

    static URL library(String path) throws Exception {
        return LAUNCHER.resolve("libraries").resolve(path).toUri().toURL();
    }

    @Test
    void clientFromManifestWithItsParent() throws Exception {
        String json = LAUNCHER.resolve("versions/" + FORGE + "/" + FORGE + ".json").toString();
        String out = prepare("--fcl-skip-fc", "--fcl-mcl-json", json, "--username", "x");
        assertEquals("net.minecraft.launchwrapper.Launch --username x --version " + FORGE, out);
        assertLoadedByModClassLoader("net.minecraft.client.main.Main");
        assertTrue(urls().contains(library("net/minecraftforge/forge/1.12.2-14.23.5.2860/forge-1.12.2-14.23.5.2860.jar")));
        assertTrue(urls().contains(library("org/lwjgl/lwjgl/lwjgl/2.9.3/lwjgl-2.9.3.jar")));
        assertTrue(Files.exists(Launcher.getTempDir().resolve("natives/liblwjgl64.so")));
        assertFalse(Files.exists(Launcher.getTempDir().resolve("natives/META-INF")));
    }

    @Test
    void clientFromVersionUnderBaseDirOrAssetsDir() throws Exception {
        String out = prepare("--fcl-skip-fc", "--fcl-mcl-version", FORGE, "--fcl-mcl-base-dir", LAUNCHER.toString(), "--username", "x");
        assertEquals("net.minecraft.launchwrapper.Launch --username x --version " + FORGE, out);
        String assets = LAUNCHER.resolve("assets").toString();
        out = prepare("--fcl-skip-fc", "--fcl-mcl-version", FORGE, "--assetsDir", assets);
        assertEquals("net.minecraft.launchwrapper.Launch --assetsDir " + assets + " --version " + FORGE, out);
        assertLoadedByModClassLoader("net.minecraft.client.main.Main");
    }

    @Test
    void serverJarWithItsClassPath() throws Throwable {
        Path jar = STUBS.resolve("server/forge-1.12.2-14.23.5.2860.jar");
        String out = run("--fcl-skip-fc", "--fcl-server-jar", jar.toString(), "nogui");
        assertTrue(out.contains("tweak classes \nserver main nogui\nserver thread main"), out);
        assertTrue(urls().contains(STUBS.resolve("server/minecraft_server.1.12.2.jar").toUri().toURL()));
        assertLoadedByModClassLoader("net.minecraft.server.MinecraftServer");
        assertFalse(Launcher.isClientPresent());
    }

    @Test
    void explicitClassPathGameJarAndMainClass() throws Exception {
        String classPath = LAUNCHER.resolve("libraries/org/lwjgl/lwjgl/lwjgl/2.9.3/lwjgl-2.9.3.jar") + ":"
                + LAUNCHER.resolve("libraries/net/minecraftforge/forge/1.12.2-14.23.5.2860/forge-1.12.2-14.23.5.2860.jar");
        String out = prepare("--fcl-skip-fc", "--fcl-class-path", classPath,
                "--fcl-mc-path", LAUNCHER.resolve("versions/1.12.2/1.12.2.jar").toString(),
                "--fcl-mc-main", "net.minecraft.client.main.Main", "a", "b");
        assertEquals("net.minecraft.client.main.Main a b", out);
        assertLoadedByModClassLoader("net.minecraftforge.fml.common.FMLCommonHandler");
        assertTrue(Launcher.isClientPresent() && Launcher.isWorldPresent());
    }

    @Test
    void pathListsSplitOnThePlatformsSeparator() throws Exception {
        // As on Windows, where ':' also stands after a path's drive letter.
        String out = java("-Dpath.separator=;", "-cp", System.getProperty("java.class.path").replace(File.pathSeparatorChar, ';'),
                Main.class.getName(), "--fcl-skip-fc", "--fcl-class-path", STUBS.resolve("server/minecraft_server.1.12.2.jar") + ";"
                        + LAUNCHER.resolve("libraries/org/lwjgl/lwjgl/lwjgl/2.9.3/lwjgl-2.9.3.jar"),
                "--fcl-mc-main", "net.minecraft.server.MinecraftServer", "nogui");
        assertTrue(out.contains("server main nogui\nserver thread main"), out);
    }

    @Test
    void noGameJarFails() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> run("--fcl-skip-fc",
                "--fcl-class-path", LAUNCHER.resolve("libraries/org/lwjgl/lwjgl/lwjgl/2.9.3/lwjgl-2.9.3.jar").toString()));
        assertEquals("mc path unspecified/unknown", e.getMessage());
    }
}
