package miteren.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The launch with the core: FcBootstrap from the nested impl.jar and its config, then
 * LaunchBootstrap (transformers, tweak class, the game's main) and the loader checks.
 */
class BootstrapTest {
    static final URL IMPL = Launcher.class.getClassLoader().getResource("miteren/impl.jar");
    static final String SERVER = LauncherTest.STUBS.resolve("server/forge-1.12.2-14.23.5.2860.jar").toString();

    @TempDir Path game;

    /** Launches the stand-in server with the core, through Main as the jar does. */
    static String launch(String... more) throws Throwable {
        List<String> args = new ArrayList<>(java.util.Arrays.asList("--fcl-server-jar", SERVER, "nogui"));
        args.addAll(java.util.Arrays.asList(more));
        return LauncherTest.run(args.toArray(new String[0]));
    }

    static String read(Path path) throws Exception {
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }

    @Test
    void serverLaunchAddsForgesServerTweakerAndRunsMainOnTheMainThread() throws Throwable {
        String out = launch("--gameDir", game.toString());
        assertTrue(out.startsWith("in mc init\n"), out);
        assertTrue(out.contains("tweak classes net.minecraftforge.fml.common.launcher.FMLServerTweaker\n"
                + "server main nogui --gameDir " + game + "\nserver thread main\nMain thread exiting normally."), out);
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
    void aGivenTweakClassIsKept() throws Throwable {
        String out = launch("--gameDir", game.toString(), "--tweakClass", "my.Tweaker");
        assertTrue(out.contains("tweak classes my.Tweaker\nserver main nogui --gameDir"), out);
    }

    @Test
    void clientLaunchRunsTheGameOnItsOwnThreadAndEndsWithIt() throws Exception {
        String text = LauncherTest.java("-cp", System.getProperty("java.class.path"), Main.class.getName(),
                "--fcl-mcl-version", LauncherTest.FORGE, "--fcl-mcl-base-dir", LauncherTest.LAUNCHER.toString(),
                "--username", "x", "--gameDir", game.toString());
        // The game's main waits until the launcher's thread runs the command loop (which names it
        // "GL thread"), so these lines come once the loop has taken the main thread; the loop's own
        // log line may fall between them.
        assertTrue(text.startsWith("in mc init\n"), text);
        assertTrue(text.contains("tweak classes net.minecraftforge.fml.common.launcher.FMLTweaker\n"), text);
        assertTrue(text.contains("client main --username x --gameDir " + game + " --version " + LauncherTest.FORGE + "\n"), text);
        assertTrue(text.contains("\nclient thread Client thread\n"), text);
    }

    @Test
    void aTransformerRegisteredBeforeTheGameSeesItsClassesAndChangesThem() throws Throwable {
        LaunchTarget target = Launcher.parseArgs(new String[] {"--fcl-server-jar", SERVER, "nogui", "--gameDir", game.toString()});
        ModClassLoader loader = Launcher.getClassLoader();
        Class<?> transformer = loader.loadClass("net.minecraft.launchwrapper.IClassTransformer");
        List<String> seen = new ArrayList<>();
        Object upperCase = Proxy.newProxyInstance(loader, new Class<?>[] {transformer}, (proxy, method, args) -> {
            if (!method.getName().equals("transform")) return method.invoke(this, args);
            seen.add((String) args[1]);
            byte[] bytes = (byte[]) args[2];
            String text = new String(bytes, StandardCharsets.ISO_8859_1).replace("server main ", "SERVER MAIN ");
            return text.getBytes(StandardCharsets.ISO_8859_1);
        });
        loader.loadClass("miteren.TransformerRegistry").getMethod("registerTransformer", transformer).invoke(null, upperCase);

        String out = LauncherTest.capture(() -> {
            target.mainHandle.invokeExact((String[]) target.args.toArray(new String[0]));
        });
        assertTrue(out.contains("SERVER MAIN nogui"), out);
        assertTrue(seen.contains("net.minecraft.server.MinecraftServer"), seen.toString());
    }

    @Test
    void configKeepsEditsAddsMissingKeysAndRejectsBadValues() throws Throwable {
        Path file = game.resolve("config/miteren.ini");
        launch("--gameDir=" + game);
        String defaults = read(file);
        Files.write(file, defaults.replace("highDpi=false", "highDpi=true").replace("asyncCulling=false\n", "")
                .getBytes(StandardCharsets.UTF_8));
        launch("--gameDir=" + game);
        assertEquals(defaults.replace("highDpi=false", "highDpi=true"), read(file));

        Files.write(file, defaults.replace("highDpi=false", "highDpi=often").getBytes(StandardCharsets.UTF_8));
        Throwable error = assertThrows(InvocationTargetException.class, () -> launch("--gameDir", game.toString()));
        assertEquals("miteren.ConfigParseException: bad value for [fontSettings] highDpi: 'often' is not true or false",
                error.getCause().getMessage());
    }

    @Test
    void anyOtherLoaderIsRefused() throws Exception {
        try (URLClassLoader other = new URLClassLoader(new URL[] {IMPL})) {
            for (String entry : new String[] {"miteren.bootstrap.FcBootstrap.init", "miteren.LaunchBootstrap.launch"}) {
                int dot = entry.lastIndexOf('.');
                InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> other.loadClass(entry.substring(0, dot))
                        .getMethod(entry.substring(dot + 1), LaunchTarget.class).invoke(null, new LaunchTarget()));
                assertEquals("invalid classloader setup", e.getCause().getMessage());
            }
        }
    }
}
