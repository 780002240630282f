/*
 * Startup and class-loading helpers for a Forge launchwrapper setup. initialize checks the jar
 * holding Main against CoreState.expectedDigest, then records the core on the Launch blackboard
 * and in FMLInjectionData and sets CoreState.loaded. Class lookups and class bytes go through
 * FcClassLoader, name edits pass straight to StringRemapper, and handleTransformer decides per FML
 * transformer name what goes to TransformerRegistry. Failures in lookups are rethrown unchecked
 * through sneakyThrow.
 */
package miteren;

import miteren.launch.ClassNames;
import miteren.launch.FcClassLoader;
import miteren.launch.Main;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.fml.relauncher.FMLInjectionData;
import net.minecraftforge.fml.relauncher.libraries.LibraryManager;

import org.apache.commons.lang3.JavaVersion;
import org.apache.commons.lang3.SystemUtils;

public class LaunchHelper {
    public static void initialize() {
        // A null path or a directory skips the digest check, so only a jar file is verified.
        final Path jarPath = AsmUtil.findClassPath(Main.class);

        if (jarPath != null && !Files.isDirectory(jarPath)) {
            boolean valid;
            try {
                valid = AsmUtil.verifyJar(jarPath, CoreState.expectedDigest);
            } catch (IOException e) {
                // A read error counts as valid; only a digest mismatch stops startup.
                valid = true;
            }
            if (!valid) {
                for (int j = 0; j < 5; ++j) {
                    AsmUtil.logWarn(MiteRenLog.log, "The MiteRen jar is corrupted or it isn't installed properly. Please re-download.");
                }
                throw AsmUtil.newException("The MiteRen jar is corrupted or it isn't installed properly. Please re-download.");
            }
        }

        // Reached when the jar passed or was not a jar file: version on the blackboard, container
        // name in FMLInjectionData, then the loaded flag and the log line.
        Launch.blackboard.put("fcVersion", "2.0.136");
        FMLInjectionData.containers.add("miteren.if");
        CoreState.loaded = true;
        AsmUtil.logInfo(MiteRenLog.log, "MiteRen core loaded.");
    }

    /**
     * Maps a dotted class name to its resource path, for example a.b.C to a/b/C.class, and returns
     * null when the loader has no such resource; read errors are rethrown unchecked.
     */
    public static byte[] getClassBytes(String name) {
        URL url = FcClassLoader.loader().getResource(name.replace('.', '/').concat(".class"));
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream()) {
            return AsmUtil.readAll(in);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * On Java 9 and later Runtime.version().major() is called by reflection; on Java 8 that method
     * is missing and the fallback parses java.specification.version instead.
     */
    public static int getJavaMajorVersion() {
        try {
            Object version = Runtime.class.getMethod("version").invoke(Runtime.getRuntime());
            return (Integer) version.getClass().getMethod("major").invoke(version);
        } catch (ReflectiveOperationException e) {
            String spec = System.getProperty("java.specification.version");
            int firstDot = spec.indexOf('.');
            int secondDot = spec.indexOf('.',firstDot + 1);
            if (secondDot == -1) {
                secondDot = spec.length();
            }
            // Traced: "1.8" has firstDot 1 and no second dot, so substring(2, 3) gives 8; "11" has
            // no dot, so the indexes fall to -1 and the length, giving substring(0, 2) = 11.
            String majorStr = firstDot == 1 && spec.charAt(0) == '1' ? spec.substring(firstDot + 1,secondDot) : spec.substring(0,secondDot);
            return Integer.parseInt(majorStr);
        }
    }

    /**
     * Returns Forge's legacy library candidates from libDir minus the jar that holds
     * FcClassLoader; removal first tries File equality, then compares absolute normalized paths
     * and drops only the first match, changing the gathered list in place.
     */
    public static final List listLegacyLibraries(File libDir) {
        List libs = LibraryManager.gatherLegacyCanidates(libDir);
        Path armClsPath = AsmUtil.findClassPath(FcClassLoader.class);
        if (armClsPath != null) {
            if (!libs.remove(armClsPath.toFile())) {
                armClsPath = armClsPath.toAbsolutePath().normalize();
                Iterator iter = libs.iterator();

                while (iter.hasNext()) {
                    File f = (File) iter.next();
                    Path cur = f.toPath().toAbsolutePath().normalize();
                    if (cur.equals(armClsPath)) {
                        iter.remove();
                        break;
                    }
                }
            }
        }
        return libs;
    }

    /**
     * Class.forName without a loader uses LaunchHelper's own defining loader and initializes the
     * class; any Throwable, errors included, is rethrown unchanged and unchecked.
     */
    public static Class loadClass(String name) {
        try {
            return Class.forName(ClassNames.toLoaderName(FcClassLoader.loader(),name));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static Class loadClassInLoader(String name, boolean initialize, ClassLoader classLoader) {
        try {
            return Class.forName(ClassNames.toLoaderName(FcClassLoader.loader(),name),initialize,classLoader);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static String toDottedName(String name) {
        return StringRemapper.toDotted(name);
    }

    public static String normalizeName(String name) {
        return StringRemapper.normalize(name);
    }

    public static String removeSuffix(String name, String suffix, String monitorDesc) {
        return StringRemapper.removeSuffix(name,suffix);
    }

    public static String replaceSegment(String name, String oldSegment, String newSegment) {
        return StringRemapper.replaceAll(name,oldSegment,newSegment);
    }

    public static boolean hasMarkerAnnotation(Field field) {
        return field.isAnnotationPresent(HookAnnotation.class);
    }

    /**
     * Field.set throws IllegalAccessException for inaccessible fields, so private ones need
     * makeAccessible first.
     */
    public static void setFieldValue(Field field, Object target, Object value) throws IllegalAccessException {
        field.set(target,value);
    }

    public static Field makeAccessible(Field m) {
        m.setAccessible(true);
        return m;
    }

    /**
     * On any runtime above Java 8 this answers true without looking at the requested version; only
     * on 8 and below does commons-lang SystemUtils decide.
     */
    public static boolean isJavaAtLeast(JavaVersion version) {
        return getJavaMajorVersion() > 8 ? true : SystemUtils.isJavaVersionAtLeast(version);
    }

    public static void removeTransformer(String name) {
        TransformerRegistry.unmapClassName(name);
    }

    public static void addClassPathUrl(URL url) {
        FcClassLoader.loader().addURL(url);
    }

    /**
     * Arrays.asList gives a fixed-size view of the URL array, so add or remove on the result
     * throws UnsupportedOperationException.
     */
    public static List getClassPathUrls() {
        return Arrays.asList(FcClassLoader.loader().getURLs());
    }

    public static ClassLoader getClassLoader() {
        return FcClassLoader.loader();
    }

    public static List getTransformers() {
        return TransformerRegistry.getTransformers();
    }

    public static void handleTransformer(String name) {
        if (name.startsWith("$wrapper.")) {
            name = name.substring(9);
        }
        switch (name) {
            case "net.minecraftforge.fml.common.asm.transformers.BlamingTransformer":
            case "net.minecraftforge.fml.common.asm.transformers.TerminalTransformer":
                break;
            case "net.minecraftforge.fml.common.asm.transformers.DeobfuscationTransformer":
                if ((TransformerConfig.customTransformers != null && !TransformerConfig.customTransformers
                        .isEmpty()) ||
                        !TransformerConfig.remapExclusions.isEmpty() ||
                        !TransformerConfig.remapEntries.isEmpty()) {
                    TransformerRegistry.registerTransformer(TransformerConfig.deobfuscator);
                }
                break;
            case "net.minecraftforge.fml.common.asm.transformers.SideTransformer":
                TransformerRegistry.registerTransformer(new SideTransformer());
                break;
            default:
                TransformerRegistry.registerTransformerByName(name);
                break;
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // It always throws; the cast to T is erased, so the original exception escapes as is, and
        // the RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler
        // sees the path end.
        throw (T) thrown;
    }
}
