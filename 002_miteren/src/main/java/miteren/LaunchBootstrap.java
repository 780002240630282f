/*
 * Sets up the mod launcher inside the ModClassLoader and then prepares the game's entry point. It
 * installs the logger, string remapping and transformer config, registers a TransformerRegistry
 * with the launcher's class loader, and makes sure a --tweakClass argument is present. It then
 * loads mainClass through that loader and looks up its public static main(String[]). Without a
 * client the handle is stored in context.mainHandle for the caller to run. With a client, main
 * runs at once and the stored handle becomes a command loop.
 */
package miteren;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import miteren.launch.LaunchTarget;
import miteren.launch.Launcher;
import miteren.launch.ModClassLoader;

public class LaunchBootstrap
{
    public static void launch(final LaunchTarget context) {
        // Refuses to run unless this class was loaded by a ModClassLoader.
        if (!(LaunchBootstrap.class.getClassLoader() instanceof ModClassLoader)) {
            throw new IllegalStateException("invalid classloader setup");
        }
        System.out.println("in mc init");
        AsmUtil.installLogger(new Log4jLogger((byte)0));
        StringRemapper.init();
        AsmUtil.installConfig(TransformerConfig.INSTANCE);
        Launcher.getClassLoader().registerRegistry(new TransformerRegistry());
        boolean tweakClassGiven = false;
        for (int i = 0; i < context.args.size(); ++i) {
            // startsWith also matches forms such as --tweakClass=value, so any such argument
            // counts as given and no second pair is added.
            if (context.args.get(i).startsWith("--tweakClass")) {
                tweakClassGiven = true;
                break;
            }
        }
        if (!tweakClassGiven) {
            context.args.add("--tweakClass");
            // The added pair names the client or server FML tweaker and is appended, so main
            // receives it with the other args.
            context.args.add(Launcher.isClientPresent() ? "net.minecraftforge.fml.common.launcher.FMLTweaker" : "net.minecraftforge.fml.common.launcher.FMLServerTweaker");
        }
        // This is checked only after the args are edited, so a missing main class still leaves the
        // tweak arguments appended.
        if (context.mainClass == null) {
            throw new IllegalStateException("no main class specified");
        }
        try {
            final ModClassLoader loader = Launcher.getClassLoader();
            final Class<?> mainClass = Class.forName(context.mainClass, true, loader);
            // The main class must be defined by the ModClassLoader itself, not by a parent loader.
            if (mainClass.getClassLoader() != loader) {
                throw new IllegalStateException("invalid classloader setup");
            }
            final MethodHandles.Lookup publicLookup = MethodHandles.publicLookup();
            // findStatic needs main to be public, static and void and to take String[]. Otherwise
            // a ReflectiveOperationException results and is wrapped in a RuntimeException.
            final MethodHandle mainHandle = publicLookup.findStatic(mainClass, "main", MethodType.methodType(Void.TYPE, String[].class));
            if (!Launcher.isClientPresent()) {
                context.mainHandle = mainHandle;
                return;
            }
            ContextFactory.invokeWithArgs(mainHandle, context.args.toArray(new String[0]));
            final String commandLoop = "miteren.CommandHandler.runCommandLoop";
            // The name is split at its last '.' into a class and a no-arg method.
            // dropArguments lets that method take String[] like main.
            final int dot = commandLoop.lastIndexOf('.');
            final Class<?> commandClass = Class.forName(commandLoop.substring(0, dot), true, loader);
            if (commandClass.getClassLoader() != loader) {
                throw new IllegalStateException("invalid classloader setup");
            }
            context.mainHandle = MethodHandles.dropArguments(publicLookup.findStatic(commandClass, commandLoop.substring(dot + 1), MethodType.methodType(Void.TYPE)), 0, String[].class);
        }
        catch (ReflectiveOperationException ex) {
            throw new RuntimeException(ex);
        }
    }
}
