package miteren.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Scanner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The launch with the core: FcBootstrap from the nested impl.jar, its config, and its loader check.
 */
class BootstrapTest {
    static final URL IMPL = Launcher.class.getClassLoader().getResource("miteren/impl.jar");

    @TempDir Path game;

    /** Launches the stand-in client with the core; it stops where LaunchBootstrap is not built yet. */
    static Throwable launch(String... gameDir) {
        String[] args = {"--fcl-mcl-version", LauncherTest.FORGE, "--fcl-mcl-base-dir", LauncherTest.LAUNCHER.toString(), "--username", "x"};
        String[] all = new String[args.length + gameDir.length];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(gameDir, 0, all, args.length, gameDir.length);
        return assertThrows(Exception.class, () -> Main.main(all));
    }

    static String read(Path path) throws Exception {
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }

    @Test
    void coreBootstrapRunsFromTheNestedJarAndWritesTheDefaults() throws Exception {
        Throwable stop = launch("--gameDir", game.toString());
        assertEquals("miteren.LaunchBootstrap", stop.getMessage());
        ModClassLoader loader = Launcher.getClassLoader();
        Class<?> bootstrap = loader.loadClass("miteren.bootstrap.FcBootstrap");
        assertSame(loader, bootstrap.getClassLoader());
        assertSame(ClassOrigin.miteren, loader.getOrigin(bootstrap.getName()));
        assertNotNull(bootstrap.getMethod("getConfig").invoke(null));
        try (Scanner defaults = new Scanner(loader.getResourceAsStream("miteren/config.ini"), "UTF-8").useDelimiter("\\A")) {
            assertEquals(defaults.next(), read(game.resolve("config/miteren.ini")));
        }
    }

    @Test
    void configKeepsEditsAddsMissingKeysAndRejectsBadValues() throws Exception {
        Path file = game.resolve("config/miteren.ini");
        launch("--gameDir=" + game);
        String defaults = read(file);
        Files.write(file, defaults.replace("highDpi=false", "highDpi=true").replace("asyncCulling=false\n", "")
                .getBytes(StandardCharsets.UTF_8));
        launch("--gameDir=" + game);
        assertEquals(defaults.replace("highDpi=false", "highDpi=true"), read(file));

        Files.write(file, defaults.replace("highDpi=false", "highDpi=often").getBytes(StandardCharsets.UTF_8));
        Throwable error = launch("--gameDir", game.toString());
        assertTrue(error instanceof InvocationTargetException, error.toString());
        assertEquals("miteren.ConfigParseException: bad value for [fontSettings] highDpi: 'often' is not true or false",
                error.getCause().getMessage());
    }

    @Test
    void anyOtherLoaderIsRefused() throws Exception {
        try (URLClassLoader other = new URLClassLoader(new URL[] {IMPL})) {
            InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> other.loadClass("miteren.bootstrap.FcBootstrap")
                    .getMethod("init", LaunchTarget.class).invoke(null, new LaunchTarget()));
            assertEquals("invalid classloader setup", e.getCause().getMessage());
        }
    }
}
