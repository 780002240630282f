package miteren;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

import miteren.launch.FcClassLoader;
import miteren.launch.LaunchContext;
import miteren.launch.LaunchTransformer;

public class LaunchBootstrap
{
    /**
     * Runs in the launch class loader. It adds a default tweak class and resolves the entry
     * handle.
     */
    public static void launch(final LaunchContext context) {
        // Refuses to run unless this class was loaded by a LaunchTransformer.
        if (!(LaunchBootstrap.class.getClassLoader() instanceof LaunchTransformer)) {
            throw new IllegalStateException("invalid classloader setup");
        }
        System.out.println("in mc init");
        AsmUtil.installLogger(new Log4jLogger((byte)0));
        StringRemapper.init();
        AsmUtil.installConfig(TransformerConfig.INSTANCE);
        FcClassLoader.instance().registerRegistry(new TransformerRegistry());
        int i;
        int n;
        // Any argument starting with --tweakClass counts, so the default is added only when none
        // was given.
        for (i = (n = 0); i < context.args.size(); ++i) {
            if (((String)context.args.get(i)).startsWith("--tweakClass")) {
                n = 1;
                break;
            }
        }
        if (n == 0) {
            context.args.add("--tweakClass");
            context.args.add(FcClassLoader.isClient() ? "net.minecraftforge.fml.common.launcher.FMLTweaker" : "net.minecraftforge.fml.common.launcher.FMLServerTweaker");
        }
        if (context.mainClass == null) {
            throw new IllegalStateException("no main class specified");
        }
        try {
            final LaunchTransformer loader;
            final Class forName;
            // The main class must be defined by FcClassLoader itself, not by a parent loader.
            if ((forName = Class.forName(context.mainClass, true, loader = FcClassLoader.instance())).getClassLoader() != loader) {
                throw new IllegalStateException("invalid classloader setup");
            }
            final MethodHandles.Lookup publicLookup;
            final MethodHandle findStatic = (publicLookup = MethodHandles.publicLookup()).findStatic(forName, "main", MethodType.methodType(Void.TYPE, String[].class));
            // On a server the main handle is stored for the caller. On a client main runs now, and
            // the stored handle is switched to another static method.
            if (!FcClassLoader.isClient()) {
                context.handle = findStatic;
                return;
            }
            ContextFactory.invokeWithArgs(findStatic, (String[])context.args.toArray(new String[0]));
            final String s;
            final int n2;
            Class forName2;
            // The name is split at its last '.' (46) into a class and a no-arg method.
            // dropArguments lets that method take String[] like main.
            if ((forName2 = Class.forName((s = "miteren.gm.b").substring(0, n2 = s.lastIndexOf(46)), true, loader)).getClassLoader() != loader) {
                throw new IllegalStateException("invalid classloader setup");
            }
            context.handle = MethodHandles.dropArguments(publicLookup.findStatic(forName2, s.substring(n2 + 1), MethodType.methodType(Void.TYPE)), 0, String[].class);
        }
        catch (ReflectiveOperationException ex) {
            throw new RuntimeException(ex);
        }
    }
}
