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
     * Set as a side effect of finding the Minecraft jar, from the jar or folder that matched last.
     */
    private static boolean worldPresent;
    private static ModClassLoader classLoader;
    private static boolean clientPresent;
    private static boolean skipFc;
    static Path tempDir;

    /**
     * Scans the class path for the MiteRen, Minecraft and Forge entries not yet known. Slot 0 of
     * the result is Minecraft, slot 1 Forge; either may be null. Matched entries are removed from
     * urls, so they are not added again as plain libraries.
     */
    private static URL[] collectUrls(Set urls, boolean fcFound, boolean mcFound,
            boolean forgeKnown, Collection fcUrls) {
        {
            boolean forgeFound = forgeKnown;
            URL[] found = new URL[2];
            // All three are known already, so nothing is scanned and both slots stay null.
            if (fcFound && mcFound && forgeFound) {
                return found;
            }
            Iterator iterator = urls.iterator();
            while (true) {
                Path path;
                boolean matched;
                if (iterator.hasNext()) {
                    URL url = (URL) iterator.next();
                    matched = false;
                    try {
                        if (Files.isDirectory(path = Paths.get(url.toURI()))) {
                            // fcFound is not set here, unlike the zip branch, so every directory
                            // holding "miteren" is collected.
                            if (!fcFound && Files.exists(path.resolve("miteren"))) {
                                fcUrls.add(url);
                                matched = true;
                            }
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
                            ZipFile zip = new ZipFile(path.toFile());
                            Throwable primary = null;
                            try {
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
                            } catch (Throwable t) {
                                primary = t;
                                throw t;
                            } finally {
                                if (primary != null) {
                                    try {
                                        zip.close();
                                    } catch (Throwable suppressed) {
                                        primary.addSuppressed(suppressed);
                                    }
                                } else {
                                    zip.close();
                                }
                            }
                        }
                    } catch (URISyntaxException | IOException e) {
                        e.printStackTrace();
                    }
                    if (!matched) continue;
                    iterator.remove();
                } else break;
                // Stops early once all three are found; later entries stay in urls.
                if (fcFound && mcFound && forgeFound) break;
            }
            return found;
        }
    }

    /**
     * Reports whether the jar or directory holds Forge, and records from it whether World and the
     * client Main are present.
     */
    private static boolean isForgeJar(URL url) {
        try {
            Path path;
            if (Files.isDirectory(path = Paths.get(url.toURI()))) {
                worldPresent = Files.exists(path.resolve("net/minecraft/world/World.class"));
                clientPresent = Files.exists(path.resolve("net/minecraft/client/main/Main.class"));
                return Files.exists(path.resolve("net/minecraftforge/fml/common/FMLCommonHandler.class"));
            }
            ZipFile zip = new ZipFile(path.toFile());
            Throwable primary = null;
            try {
                worldPresent = zip.getEntry("net/minecraft/world/World.class") != null;
                clientPresent = zip.getEntry("net/minecraft/client/main/Main.class") != null;
                return zip.getEntry("net/minecraftforge/fml/common/FMLCommonHandler.class") != null;
            } catch (Throwable t) {
                primary = t;
                throw t;
            } finally {
                if (primary != null) {
                    try {
                        zip.close();
                    } catch (Throwable suppressed) {
                        primary.addSuppressed(suppressed);
                    }
                } else {
                    zip.close();
                }
            }
        } catch (URISyntaxException | IOException e) {
            e.printStackTrace();
            // A jar that cannot be read counts as not Forge.
            return false;
        }
    }

    @SneakyThrows
    static Path getTempDir() {
        if (tempDir == null) {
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
            // The shutdown hook removes this run's directory on exit.
            Runtime.getRuntime().addShutdownHook(new Thread(new TempDirCleaner()));
        }
        return tempDir;
    }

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
    private static List splitPathList(String list) {
        List paths = new ArrayList();
        int startToken = 0;
        while (true) {
            int colonIndex;
            if ((colonIndex = list.indexOf(File.pathSeparatorChar, startToken)) != -1) {
                paths.add(list.substring(startToken, colonIndex));
                startToken = colonIndex + 1;
            } else {
                paths.add(list.substring(startToken, list.length()));
                return paths;
            }
        }
    }

    private static URL pathToUrl(String string) throws MalformedURLException {
        return Paths.get(string).toUri().toURL();
    }

    static void deleteTempTree(Path dir) {
        deleteTree(dir);
    }

    private static void addPathEntries(String pathList, Collection collection) {
        Iterator iterator;
        for (iterator = splitPathList(pathList).iterator(); iterator.hasNext(); ) {
            collection.add(Paths.get((String) iterator.next()));
        }
    }

    public static boolean isClientPresent() {
        return clientPresent;
    }

    @SneakyThrows
    private static LaunchTarget prepareLaunch(List args, Map map) {
        {
            List arguments = args;
            Map options = map;
            Path baseDirectory = options.containsKey("mcl-base-dir")
                    ? Paths.get((String) options.remove("mcl-base-dir")).toAbsolutePath()
                    : null;
            OperatingSystem systemType = LaunchUtils.currentOs();
            Set classPath = new LinkedHashSet();
            Set nativeDirs = new LinkedHashSet();
            URL mcUrl = null;
            URL forgeUrl = null;
            LaunchTarget target = new LaunchTarget();
            target.args = arguments;
            List fcUrls = null;
            try {
                String option;
                // A version name is turned into a manifest path, unless a JSON path is given
                // directly.
                if ((option = (String) options.remove("mcl-version")) != null && !options.containsKey("mcl-json")) {
                    int assetsIndex;
                    if (baseDirectory == null && (assetsIndex = arguments.indexOf("--assetsDir")) != -1 && assetsIndex < arguments.size() - 1) {
                        // The base directory is taken as the parent of --assetsDir; with neither
                        // it nor mcl-base-dir set, the version can't be found.
                        baseDirectory = Paths.get((String) arguments.get(assetsIndex + 1)).toAbsolutePath().getParent();
                    }
                    if (baseDirectory == null) {
                        throw new IllegalArgumentException("mcl base dir unspecified/unknown");
                    }
                    // For example version "1.12" gives base/versions/1.12/1.12.json.
                    options.put("mcl-json", baseDirectory.resolve("versions").resolve(option).resolve(option.concat(".json")).toString());
                }
                if ((option = (String) options.remove("mcl-json")) != null) {
                    Path path = Paths.get(option);
                    if (baseDirectory == null) {
                        // The manifest is assumed to sit at base/versions/<id>/<id>.json, so three
                        // parents up is the base.
                        baseDirectory = path.toAbsolutePath().getParent().getParent().getParent();
                    } else if (!path.isAbsolute()) {
                        path = baseDirectory.resolve(path);
                    }
                    VersionManifest manifest = new VersionManifest(baseDirectory, systemType);
                    LaunchUtils.loadManifest(manifest, path);
                    classPath.addAll(LaunchUtils.getLibraries(manifest));
                    nativeDirs.addAll(LaunchUtils.getNativeDirs(manifest));
                    target.mainClass = LaunchUtils.getMainClass(manifest);
                    mcUrl = LaunchUtils.getClientJar(manifest);
                    // --version is added from the manifest only if the caller did not give one.
                    if (!arguments.contains("--version")) {
                        arguments.add("--version");
                        arguments.add(LaunchUtils.getVersionId(manifest));
                    }
                }
                if ((option = (String) options.remove("server-jar")) != null) {
                    URL serverJarUrl = pathToUrl(option);
                    classPath.add(serverJarUrl);
                    JarFile jarFile = new JarFile(option);
                    Throwable primary = null;
                    try {
                        Attributes attributes = jarFile.getManifest().getMainAttributes();
                        String attribute;
                        if ((attribute = attributes.getValue(Attributes.Name.CLASS_PATH)) != null) {
                            StringTokenizer tokenizer = new StringTokenizer(attribute);
                            while (tokenizer.hasMoreTokens()) {
                                // Class-Path entries in the manifest are resolved relative to the
                                // server jar.
                                classPath.add(new URL(serverJarUrl, tokenizer.nextToken()));
                            }
                        }
                        if ((attribute = attributes.getValue(Attributes.Name.MAIN_CLASS)) != null) {
                            target.mainClass = attribute;
                        }
                    } catch (Throwable t) {
                        primary = t;
                        throw t;
                    } finally {
                        if (primary != null) {
                            try {
                                jarFile.close();
                            } catch (Throwable suppressed) {
                                primary.addSuppressed(suppressed);
                            }
                        } else {
                            jarFile.close();
                        }
                    }
                }
                if ((option = (String) options.remove("class-path")) != null) {
                    addUrlEntries(option, classPath);
                }
                if ((option = (String) options.remove("native-lib-dirs")) != null) {
                    addPathEntries(option, nativeDirs);
                }
                // An explicit mc-main wins over the manifest and the server jar's Main-Class.
                if ((option = (String) options.remove("mc-main")) != null) {
                    target.mainClass = option;
                }
                URL implJar;
                // A bundled impl.jar fixes MiteRen's location; otherwise it must be found on the
                // class path.
                if ((implJar = Launcher.class.getClassLoader().getResource("miteren/impl.jar")) != null) {
                    fcUrls = Collections.singletonList(implJar);
                } else {
                    fcUrls = new ArrayList();
                }
                URL[] foundUrls;
                if ((option = (String) options.remove("mc-path")) != null) {
                    mcUrl = pathToUrl(option);
                    // The Minecraft jar is kept out of the library set so it is loaded only under
                    // its own origin.
                    classPath.remove(mcUrl);
                    if (isForgeJar(mcUrl)) {
                        forgeUrl = mcUrl;
                    }
                    foundUrls = collectUrls(classPath, !fcUrls.isEmpty(), true, forgeUrl != null, fcUrls);
                } else {
                    if (mcUrl == null) {
                        foundUrls = collectUrls(classPath, !fcUrls.isEmpty(), false, false, fcUrls);
                    } else {
                        if (isForgeJar(mcUrl)) {
                            forgeUrl = mcUrl;
                        }
                        foundUrls = collectUrls(classPath, !fcUrls.isEmpty(), true, forgeUrl != null, fcUrls);
                    }
                }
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
            // When Forge is the Minecraft jar itself, it is added once as forge and the rewriter
            // relabels non-Forge classes.
            boolean sameJar = mcUrl.equals(forgeUrl);
            if (options.containsKey("skip-fc")) {
                skipFc = true;
                options.remove("skip-fc");
            }
            String entryPoint = null;
            classLoader = new ModClassLoader(nativeDirs);
            Thread.currentThread().setContextClassLoader(classLoader);
            if (!skipFc) {
                URL fcUrl;
                // MiteRen goes in first and is initialised before anything else is on the
                // loader, so its init sees only its own classes.
                for (Iterator iterator = fcUrls.iterator(); iterator.hasNext(); ModClassLoader.addUrl(classLoader, fcUrl, ClassOrigin.miteren)) {
                    fcUrl = (URL) iterator.next();
                }
                Class dervClass = Class.forName("miteren.bootstrap.FcBootstrap", true, classLoader);
                entryPoint = (String) dervClass.getMethod("init", LaunchTarget.class).invoke(null, target);
            }
            if (forgeUrl != null) {
                ModClassLoader.addUrl(classLoader, forgeUrl, ClassOrigin.forge);
                if (sameJar) {
                    LaunchUtils.addOriginRewriter(classLoader, new ForgePackageRewriter());
                }
            }
            for (URL libraryUrl : (Set<URL>) classPath) {
                ModClassLoader.addUrl(classLoader, libraryUrl, ClassOrigin.library);
            }
            if (!sameJar) {
                // The Minecraft origin is registered before the entry point runs, but the jar is
                // only added after it.
                LaunchUtils.registerOrigin(classLoader, mcUrl, ClassOrigin.minecraft);
            }
            if (!skipFc) {
                // the entry point is given as "class.method"
                int i = entryPoint.lastIndexOf(46);
                Class dtoClazz = Class.forName(entryPoint.substring(0, i), true, classLoader);
                dtoClazz.getMethod(entryPoint.substring(i + 1), LaunchTarget.class).invoke(null,
                        target);
            }
            if (!sameJar) {
                ModClassLoader.addUrl(classLoader, mcUrl, ClassOrigin.minecraft);
            }
            // Only without MiteRen is main resolved here; otherwise the entry point is
            // responsible for launching.
            if (skipFc) {
                target.mainHandle = MethodHandles.publicLookup()
                        .findStatic(Class.forName(target.mainClass, true, classLoader), "main",
                                MethodType.methodType(void.class, String[].class));
            }
            return target;
        }
    }

    @SneakyThrows
    static LaunchTarget parseArgs(final String[] args) {
        {
            String[] strings = args;
            List params = new ArrayList(strings.length + 2);
            Map options = new HashMap();

            for (int i = 0; i < strings.length; i++) {
                String item;
                if ((item = strings[i]).equals("--")) {
                    while (true) {
                        i++;
                        if (i >= strings.length) break;
                        params.add(strings[i]);
                    }
                } else if (item.startsWith("--fcl-")) {
                    String key;
                    String value;
                    int eq;
                    if ((eq = (key = item.substring(6)).indexOf('=')) != -1) {
                        value = key.substring(eq + 1);
                        key = key.substring(0, eq);
                    } else if (i + 1 != strings.length && !strings[i + 1].startsWith("--")) {
                        value = strings[i + 1];
                        i++;
                    } else {
                        value = null;
                    }
                    options.put(key.toLowerCase(Locale.ENGLISH), value);
                } else {
                    int eq;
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
            // Without any --fcl- option the installer runs instead of a game.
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
    }

    private static void deleteTree(Path dir) {
        // Missing or read-only directories are skipped silently.
        if (!Files.isDirectory(dir) || !Files.isWritable(dir)) {
            return;
        }
        try {
            Files.walkFileTree(dir, new DeleteVisitor());
        } catch (IOException ignored) {
        }
    }

    private static void addUrlEntries(String string, Collection collection)
            throws MalformedURLException {
        Iterator iterator;
        for (iterator = splitPathList(string).iterator(); iterator.hasNext(); ) {
            collection.add(pathToUrl((String) iterator.next()));
        }
    }
}
