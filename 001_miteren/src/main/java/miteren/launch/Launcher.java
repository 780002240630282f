/*
 * Turns command-line arguments into a launch. parseArgs separates --fcl- options from the
 * arguments passed on; with no options it returns a target for the installer's main, otherwise it
 * hands both to prepareLaunch. prepareLaunch gathers class path, native directories and main class
 * from a version manifest, a server jar and explicit options, and locates MiteRen, Minecraft and
 * Forge via isForgeJar and collectUrls. It then fills a ModClassLoader in a fixed order, calling
 * MiteRen's bootstrap and entry point between steps. The static fields it sets carry the loader
 * and flags to the rest of the program through the getters.
 */
package miteren.launch;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.zip.ZipFile;

import lombok.SneakyThrows;

/**
 * Parses the launch arguments, sets up the class loader and hands control to MiteRen or to the
 * configured main class.
 */
public class Launcher {
    /**
     * True when the location taken as Minecraft holds net/minecraft/world/World.class; like
     * clientPresent, it is set either by isForgeJar on an explicit Minecraft URL or by collectUrls
     * on the entry it picks.
     */
    private static boolean worldPresent;
    /**
     * Created in prepareLaunch and also installed as the thread's context class loader; null
     * before that.
     */
    private static ModClassLoader classLoader;
    private static boolean clientPresent;
    /**
     * Set when any --fcl-skip-fc option is given, with or without a value.
     */
    private static boolean skipFc;
    /**
     * Created lazily by getTempDir; DeleteVisitor checks deleted files against its parent.
     */
    static Path tempDir;

    /**
     * Scans the class path for the MiteRen, Minecraft and Forge entries not yet known. Slot 0 of
     * the result is Minecraft, slot 1 Forge; either may be null. Matched entries are removed from
     * urls, so they are not added again as plain libraries.
     */
    private static URL[] collectUrls(Set<URL> urls, boolean fcFound, boolean mcFound,
            boolean forgeFound, Collection<URL> fcUrls) {
        URL[] found = new URL[2];
        // With all three already known there is nothing to scan, and both slots stay null.
        if (fcFound && mcFound && forgeFound) {
            return found;
        }
        // The set keeps insertion order, so the first matching entry wins for Minecraft and for
        // Forge.
        for (Iterator<URL> iterator = urls.iterator(); iterator.hasNext(); ) {
            URL url = iterator.next();
            boolean matched = false;
            try {
                Path path = Paths.get(url.toURI());
                if (Files.isDirectory(path)) {
                    // fcFound is not set here, unlike the zip branch, so every directory
                    // holding "miteren" is collected.
                    if (!fcFound && Files.exists(path.resolve("miteren"))) {
                        fcUrls.add(url);
                        matched = true;
                    }
                    // One entry can pass several checks; a jar holding both Minecraft and FML
                    // fills both slots with the same URL.
                    if (!mcFound && Files.exists(path.resolve("net/minecraft/server/MinecraftServer.class"))) {
                        mcFound = true;
                        found[0] = url;
                        matched = true;
                        worldPresent = Files.exists(path.resolve("net/minecraft/world/World.class"));
                        clientPresent = Files.exists(path.resolve("net/minecraft/client/main/Main.class"));
                    }
                    if (!forgeFound && Files.exists(path.resolve("net/minecraftforge/fml/common/FMLCommonHandler.class"))) {
                        forgeFound = true;
                        found[1] = url;
                        matched = true;
                    }
                } else {
                    try (ZipFile zip = new ZipFile(path.toFile())) {
                        if (!fcFound && zip.getEntry("miteren") != null) {
                            fcFound = true;
                            fcUrls.add(url);
                            matched = true;
                        }
                        if (!mcFound && zip.getEntry("net/minecraft/server/MinecraftServer.class") != null) {
                            mcFound = true;
                            found[0] = url;
                            matched = true;
                            worldPresent = zip.getEntry("net/minecraft/world/World.class") != null;
                            clientPresent = zip.getEntry("net/minecraft/client/main/Main.class") != null;
                        }
                        if (!forgeFound && zip.getEntry("net/minecraftforge/fml/common/FMLCommonHandler.class") != null) {
                            forgeFound = true;
                            found[1] = url;
                            matched = true;
                        }
                    }
                }
            } catch (URISyntaxException | IOException e) {
                // Unreadable entries, such as a file that isn't a zip (ZipException is an
                // IOException), are only reported, stay unmatched and so remain in the set as
                // libraries.
                e.printStackTrace();
            }
            if (!matched) continue;
            iterator.remove();
            // Once all three are known, the remaining entries are left unscanned.
            if (fcFound && mcFound && forgeFound) break;
        }
        return found;
    }

    /**
     * Returns whether the URL holds FML's FMLCommonHandler, and as a side effect sets the world
     * and client flags from the same location, since callers pass only the Minecraft URL. On a URL
     * that can't be read it reports the error, returns false and leaves the flags unchanged.
     */
    private static boolean isForgeJar(URL url) {
        try {
            Path path = Paths.get(url.toURI());
            if (Files.isDirectory(path)) {
                worldPresent = Files.exists(path.resolve("net/minecraft/world/World.class"));
                clientPresent = Files.exists(path.resolve("net/minecraft/client/main/Main.class"));
                return Files.exists(path.resolve("net/minecraftforge/fml/common/FMLCommonHandler.class"));
            }
            try (ZipFile zip = new ZipFile(path.toFile())) {
                worldPresent = zip.getEntry("net/minecraft/world/World.class") != null;
                clientPresent = zip.getEntry("net/minecraft/client/main/Main.class") != null;
                return zip.getEntry("net/minecraftforge/fml/common/FMLCommonHandler.class") != null;
            }
        } catch (URISyntaxException | IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates a fresh fcnxtmp directory on first use and sweeps older ones; later calls return the
     * same path. The shutdown hook is registered only in the branch that creates the directory.
     */
    @SneakyThrows
    static Path getTempDir() {
        if (tempDir == null) {
            // The lock file exists before the sweep below, so the new directory is never swept
            // itself.
            Files.createFile((tempDir = Files.createTempDirectory("fcnxtmp")).resolve("in_use.lck"));
            // remove directories of earlier runs that no longer hold a lock file
            try (DirectoryStream<Path> stream = Files.newDirectoryStream(tempDir.getParent())) {
                for (Path dir : stream) {
                    if (Files.isDirectory(dir) && dir.getFileName().toString().startsWith("fcnxtmp")
                            && !Files.exists(dir.resolve("in_use.lck"))) {
                        deleteTree(dir);
                    }
                }
            }
            Runtime.getRuntime().addShutdownHook(new Thread(new TempDirCleaner()));
        }
        return tempDir;
    }

    /**
     * Null until prepareLaunch has run; the getters below read state that parseArgs sets.
     */
    public static ModClassLoader getClassLoader() {
        return classLoader;
    }

    public static boolean isWorldPresent() {
        return worldPresent;
    }

    public static boolean isSkipFc() {
        return skipFc;
    }

    /**
     * Splits on the platform's path separator (':', or ';' on Windows, whose paths hold a drive
     * colon), keeping empty parts: "a::b" gives "a", "", "b", and "" gives one empty entry.
     */
    private static List<String> splitPathList(String list) {
        List<String> paths = new ArrayList<>();
        int start = 0;
        int separatorIndex;
        while ((separatorIndex = list.indexOf(File.pathSeparatorChar, start)) != -1) {
            paths.add(list.substring(start, separatorIndex));
            start = separatorIndex + 1;
        }
        paths.add(list.substring(start));
        return paths;
    }

    /**
     * Relative paths resolve against the working directory, so an empty entry from splitPathList
     * becomes the working directory's file URL.
     */
    private static URL pathToUrl(String string) throws MalformedURLException {
        return Paths.get(string).toUri().toURL();
    }

    /**
     * Empty entries become the empty path.
     */
    private static void addPathEntries(String pathList, Collection<Path> collection) {
        for (String path : splitPathList(pathList)) {
            collection.add(Paths.get(path));
        }
    }

    public static boolean isClientPresent() {
        return clientPresent;
    }

    /**
     * Builds the launch target and the class loader from the options, removing each recognised
     * option as it is used. Class path sources are added in order: manifest libraries, server jar
     * with its Class-Path, then class-path; main class sources override each other in the same
     * order, with mc-main last. Throws IllegalArgumentException when no Minecraft location or no
     * MiteRen location is found.
     */
    @SneakyThrows
    private static LaunchTarget prepareLaunch(List<String> arguments, Map<String, String> options) {
        // Made absolute; it anchors both version lookup and relative mcl-json paths.
        Path baseDirectory = options.containsKey("mcl-base-dir")
                ? Paths.get(options.remove("mcl-base-dir")).toAbsolutePath()
                : null;
        OperatingSystem systemType = LaunchUtils.currentOs();
        Set<URL> classPath = new LinkedHashSet<>();
        Set<Path> nativeDirs = new LinkedHashSet<>();
        URL mcUrl = null;
        URL forgeUrl = null;
        LaunchTarget target = new LaunchTarget();
        target.args = arguments;
        List<URL> fcUrls = null;
        try {
            String option;
            // mcl-version applies only without mcl-json and is rewritten into one: version 1.12.2
            // under base /mc gives /mc/versions/1.12.2/1.12.2.json, handled by the mcl-json branch
            // below.
            if ((option = options.remove("mcl-version")) != null && !options.containsKey("mcl-json")) {
                int assetsIndex;
                // The bound check makes sure a value follows --assetsDir.
                if (baseDirectory == null && (assetsIndex = arguments.indexOf("--assetsDir")) != -1 && assetsIndex < arguments.size() - 1) {
                    // The base directory is taken as the parent of --assetsDir; with neither
                    // it nor mcl-base-dir set, the version can't be found.
                    baseDirectory = Paths.get(arguments.get(assetsIndex + 1)).toAbsolutePath().getParent();
                }
                if (baseDirectory == null) {
                    throw new IllegalArgumentException("mcl base dir unspecified/unknown");
                }
                options.put("mcl-json", baseDirectory.resolve("versions").resolve(option).resolve(option.concat(".json")).toString());
            }
            if ((option = options.remove("mcl-json")) != null) {
                Path path = Paths.get(option);
                // Without a base dir it is taken three levels up from the JSON, matching the
                // versions layout: /mc/versions/1.12.2/1.12.2.json gives /mc. A relative JSON path
                // resolves against the base dir only when one was given.
                if (baseDirectory == null) {
                    baseDirectory = path.toAbsolutePath().getParent().getParent().getParent();
                } else if (!path.isAbsolute()) {
                    path = baseDirectory.resolve(path);
                }
                VersionManifest manifest = new VersionManifest(baseDirectory, systemType);
                LaunchUtils.loadManifest(manifest, path);
                classPath.addAll(LaunchUtils.getLibraries(manifest));
                nativeDirs.addAll(LaunchUtils.getNativeDirs(manifest));
                target.mainClass = LaunchUtils.getMainClass(manifest);
                // The manifest's client jar becomes the Minecraft URL unless mc-path overrides it
                // below.
                mcUrl = LaunchUtils.getClientJar(manifest);
                if (!arguments.contains("--version")) {
                    arguments.add("--version");
                    arguments.add(LaunchUtils.getVersionId(manifest));
                }
            }
            // Class-Path entries resolve relative to the jar's URL: "libs/a.jar" next to
            // file:/srv/server.jar gives file:/srv/libs/a.jar. The jar's Main-Class replaces a
            // manifest main class.
            if ((option = options.remove("server-jar")) != null) {
                URL serverJarUrl = pathToUrl(option);
                classPath.add(serverJarUrl);
                try (JarFile jarFile = new JarFile(option)) {
                    Attributes attributes = jarFile.getManifest().getMainAttributes();
                    String attribute;
                    if ((attribute = attributes.getValue(Attributes.Name.CLASS_PATH)) != null) {
                        StringTokenizer tokenizer = new StringTokenizer(attribute);
                        while (tokenizer.hasMoreTokens()) {
                            classPath.add(new URL(serverJarUrl, tokenizer.nextToken()));
                        }
                    }
                    if ((attribute = attributes.getValue(Attributes.Name.MAIN_CLASS)) != null) {
                        target.mainClass = attribute;
                    }
                }
            }
            // Entries already present keep their first position, since the set ignores duplicates.
            if ((option = options.remove("class-path")) != null) {
                addUrlEntries(option, classPath);
            }
            if ((option = options.remove("native-lib-dirs")) != null) {
                addPathEntries(option, nativeDirs);
            }
            if ((option = options.remove("mc-main")) != null) {
                target.mainClass = option;
            }
            URL implJar;
            // A bundled impl.jar fixes MiteRen's location; otherwise it must be found on the
            // class path.
            if ((implJar = Launcher.class.getClassLoader().getResource("miteren/impl.jar")) != null) {
                // With the bundled jar, fcFound is passed as true below, so collectUrls never adds
                // to this immutable list.
                fcUrls = Collections.singletonList(implJar);
            } else {
                fcUrls = new ArrayList<>();
            }
            URL[] foundUrls;
            // The explicit Minecraft URL is taken off the class path so it isn't loaded again as a
            // library; if it also holds FML it doubles as the Forge URL.
            if ((option = options.remove("mc-path")) != null) {
                mcUrl = pathToUrl(option);
                classPath.remove(mcUrl);
                if (isForgeJar(mcUrl)) {
                    forgeUrl = mcUrl;
                }
                // Passing mcFound as true makes collectUrls look only for MiteRen and Forge.
                foundUrls = collectUrls(classPath, !fcUrls.isEmpty(), true, forgeUrl != null, fcUrls);
            } else {
                if (mcUrl == null) {
                    // With no Minecraft URL known yet, all three are searched.
                    foundUrls = collectUrls(classPath, !fcUrls.isEmpty(), false, false, fcUrls);
                } else {
                    if (isForgeJar(mcUrl)) {
                        forgeUrl = mcUrl;
                    }
                    foundUrls = collectUrls(classPath, !fcUrls.isEmpty(), true, forgeUrl != null, fcUrls);
                }
            }
            // URLs given explicitly or by the manifest take precedence over ones found on the
            // class path.
            if (mcUrl == null) {
                mcUrl = foundUrls[0];
            }
            if (forgeUrl == null) {
                forgeUrl = foundUrls[1];
            }
            if (mcUrl == null) {
                throw new IllegalArgumentException("mc path unspecified/unknown");
            }
            if (fcUrls.isEmpty()) {
                throw new IllegalArgumentException("fc path unspecified/unknown");
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // True when Minecraft and Forge are one jar; false when no Forge was found. That jar is
        // then added only once, under the forge origin, and ForgePackageRewriter relabels its
        // classes outside net.minecraftforge. as minecraft.
        boolean sameJar = mcUrl.equals(forgeUrl);
        if (options.containsKey("skip-fc")) {
            skipFc = true;
            options.remove("skip-fc");
        }
        String entryPoint = null;
        // The context class loader is set before any MiteRen code runs.
        classLoader = new ModClassLoader(nativeDirs);
        Thread.currentThread().setContextClassLoader(classLoader);
        if (!skipFc) {
            // MiteRen goes in first and is initialised before anything else is on the
            // loader, so its init sees only its own classes.
            for (URL fcUrl : fcUrls) {
                ModClassLoader.addUrl(classLoader, fcUrl, ClassOrigin.miteren);
            }
            Class<?> bootstrapClass = Class.forName("miteren.bootstrap.FcBootstrap", true, classLoader);
            // init gets the target as built so far and returns the name of the entry point called
            // below.
            entryPoint = (String) bootstrapClass.getMethod("init", LaunchTarget.class).invoke(null, target);
        }
        // Loader order: MiteRen, then Forge, then libraries; Minecraft comes last.
        if (forgeUrl != null) {
            ModClassLoader.addUrl(classLoader, forgeUrl, ClassOrigin.forge);
            if (sameJar) {
                LaunchUtils.addOriginRewriter(classLoader, new ForgePackageRewriter());
            }
        }
        for (URL libraryUrl : classPath) {
            ModClassLoader.addUrl(classLoader, libraryUrl, ClassOrigin.library);
        }
        if (!sameJar) {
            // Minecraft's origin is registered before the entry point runs, while its URL is only
            // added to the loader after the entry point returns.
            LaunchUtils.registerOrigin(classLoader, mcUrl, ClassOrigin.minecraft);
        }
        if (!skipFc) {
            // the entry point is given as "class.method"
            int i = entryPoint.lastIndexOf('.');
            Class<?> entryClass = Class.forName(entryPoint.substring(0, i), true, classLoader);
            entryClass.getMethod(entryPoint.substring(i + 1), LaunchTarget.class).invoke(null,
                    target);
        }
        if (!sameJar) {
            ModClassLoader.addUrl(classLoader, mcUrl, ClassOrigin.minecraft);
        }
        // Only without MiteRen is main resolved here; otherwise the entry point is
        // responsible for launching.
        if (skipFc) {
            // publicLookup finds main only if it is public in a public class; forName has already
            // initialised that class.
            target.mainHandle = MethodHandles.publicLookup()
                    .findStatic(Class.forName(target.mainClass, true, classLoader), "main",
                            MethodType.methodType(void.class, String[].class));
        }
        return target;
    }

    /**
     * Splits raw arguments into --fcl- options and arguments passed on. "--fcl-mc-path /x/mc.jar
     * --width=854 -- --fcl-skip-fc" gives options {mc-path=/x/mc.jar} and arguments [--width, 854,
     * --fcl-skip-fc]. A repeated key keeps its last value.
     */
    @SneakyThrows
    static LaunchTarget parseArgs(final String[] args) {
        // Leaves room for the two entries prepareLaunch may append; the list must stay mutable for
        // that.
        List<String> params = new ArrayList<>(args.length + 2);
        Map<String, String> options = new HashMap<>();

        for (int i = 0; i < args.length; i++) {
            String item = args[i];
            if (item.equals("--")) {
                while (++i < args.length) {
                    params.add(args[i]);
                }
            } else if (item.startsWith("--fcl-")) {
                // Drops the six characters of "--fcl-"; "--fcl-MC-Path=a=b" gives key "mc-path"
                // and value "a=b", split at the first '='.
                String key = item.substring(6);
                String value;
                int eq = key.indexOf('=');
                if (eq != -1) {
                    value = key.substring(eq + 1);
                    key = key.substring(0, eq);
                } else if (i + 1 != args.length && !args[i + 1].startsWith("--")) {
                    value = args[i + 1];
                    i++;
                } else {
                    // A valueless key reads as absent to options.remove, but still counts for
                    // containsKey checks such as skip-fc and keeps the map non-empty.
                    value = null;
                }
                options.put(key.toLowerCase(Locale.ENGLISH), value);
            } else {
                int eq;
                // "--width=854" becomes "--width" and "854"; "--width=" becomes just "--width".
                // Items not starting with "--" are kept whole.
                if (item.startsWith("--") && (eq = item.indexOf('=')) != -1) {
                    params.add(item.substring(0, eq));
                    if (eq + 1 != item.length()) {
                        params.add(item.substring(eq + 1));
                    }
                } else {
                    params.add(item);
                }
            }
        }
        // With no --fcl- option at all, the installer's main is resolved through this class's own
        // loader, and no ModClassLoader is built.
        if (options.isEmpty()) {
            LaunchTarget target = new LaunchTarget();
            target.mainHandle = MethodHandles.publicLookup().findStatic(Class
                    .forName("miteren.installer.Main"), "main",
                    MethodType.methodType(void.class, String[].class));
            target.args = params;
            return target;
        }
        return prepareLaunch(params, options);
    }

    /**
     * Returns silently for anything that isn't a writable directory; IOExceptions from the walk
     * are swallowed, but DeleteVisitor's IllegalStateException propagates.
     */
    static void deleteTree(Path dir) {
        if (!Files.isDirectory(dir) || !Files.isWritable(dir)) {
            return;
        }
        try {
            Files.walkFileTree(dir, new DeleteVisitor());
        } catch (IOException ignored) {
        }
    }

    /**
     * Turns each entry into a file URL, so an empty entry becomes the working directory.
     */
    private static void addUrlEntries(String pathList, Collection<URL> collection)
            throws MalformedURLException {
        for (String path : splitPathList(pathList)) {
            collection.add(pathToUrl(path));
        }
    }
}
