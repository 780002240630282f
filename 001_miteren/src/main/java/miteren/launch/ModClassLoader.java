package miteren.launch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.CodeSource;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * The game's class loader. It defines every class its URLs hold itself, except the launcher's own
 * (miteren.launch) and those its filters name, which come from the parent first; what its URLs
 * lack comes from the parent too. Each URL keeps the origin it was added with, each class defined
 * passes through the registered transformers, and native libraries are looked up in the native
 * dirs.
 */
public class ModClassLoader extends URLClassLoader {
    static {
        ClassLoader.registerAsParallelCapable();
    }

    /** Origins by the string form of the URL they were given for. */
    final Map<String, ClassOrigin> origins = new HashMap<>();
    final List<OriginRewriter> originRewriters = new ArrayList<>();
    /** Names these accept are left to the parent first. */
    final List<Predicate<String>> filters = new CopyOnWriteArrayList<>();
    /** Names these accept are defined here, but as PRELOADED, so transformers leave them be. */
    private final List<Predicate<String>> extensions = new CopyOnWriteArrayList<>();
    private final List<ClassLoaderTransformer> transformers = new CopyOnWriteArrayList<>();
    private final Collection<Path> nativeDirs;

    public ModClassLoader(Collection<Path> nativeDirs) {
        super(new URL[0], ModClassLoader.class.getClassLoader());
        this.nativeDirs = nativeDirs;
    }

    /**
     * Adds a URL with its origin. A URL inside a jar is copied out to the temp dir first, since
     * only plain files and folders can be loaded from.
     */
    public static void addUrl(ModClassLoader loader, URL url, ClassOrigin origin) throws IOException {
        if (url.getProtocol().equals("jar")) {
            Path copy = Launcher.getTempDir().resolve(Paths.get(url.getPath().substring(url.getPath().lastIndexOf('/') + 1)));
            try (InputStream in = url.openStream()) {
                Files.copy(in, copy, StandardCopyOption.REPLACE_EXISTING);
            }
            url = copy.toUri().toURL();
        }
        LaunchUtils.registerOrigin(loader, url, origin);
        loader.addURL(url);
    }

    /**
     * Adds a URL with no origin of its own (misc, unless registered).
     */
    @Override
    public void addURL(URL url) {
        super.addURL(url);
    }

    public void addExtension(Predicate<String> extension) {
        extensions.add(extension);
    }

    public void registerRegistry(ClassLoaderTransformer registry) {
        transformers.add(registry);
    }

    /**
     * The name a class is defined under, from the name of its file.
     */
    String remapClassName(String name) {
        for (ClassLoaderTransformer transformer : transformers) {
            name = transformer.remapClassName(name);
        }
        return name;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith("miteren.launch.") || filters.stream().anyMatch(filter -> filter.test(name))) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                try {
                    loaded = findClass(name);
                } catch (ClassNotFoundException e) {
                    return super.loadClass(name, resolve);
                }
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        String fileName = name;
        for (ClassLoaderTransformer transformer : transformers) {
            fileName = transformer.unmapClassName(fileName);
        }
        String path = fileName.replace('.', '/').concat(".class");
        URL resource = findResource(path);
        if (resource == null) {
            throw new ClassNotFoundException(name);
        }
        try {
            byte[] bytes;
            try (InputStream in = resource.openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) != -1; ) {
                    out.write(chunk, 0, n);
                }
                bytes = out.toByteArray();
            }
            int dot = name.lastIndexOf('.');
            if (dot != -1 && getPackage(name.substring(0, dot)) == null) {
                definePackage(name.substring(0, dot), null, null, null, null, null, null, null);
            }
            URL source = sourceOf(resource, path);
            TransformPhase phase = phaseOf(name, originOf(source, name));
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            for (ClassLoaderTransformer transformer : transformers) {
                buffer = transformer.transform(fileName, name, buffer, phase);
            }
            if (buffer == null) {
                throw new ClassNotFoundException(name);
            }
            return defineClass(name, buffer, new CodeSource(source, (Certificate[]) null));
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    /**
     * The URL of the jar or folder that holds a resource of this loader.
     */
    private static URL sourceOf(URL resource, String path) throws IOException {
        String text = resource.toString();
        text = text.substring(0, text.length() - path.length());
        if (text.startsWith("jar:")) {
            text = text.substring(4, text.length() - 2);
        }
        return new URL(text);
    }

    /**
     * The origin of a class: that of the URL holding it, as the origin rewriters relabel it;
     * misc for a URL added without one, missing where no URL holds it.
     */
    ClassOrigin getOrigin(String name) throws IOException {
        String path = name.replace('.', '/').concat(".class");
        URL resource = findResource(path);
        return resource == null ? ClassOrigin.missing : originOf(sourceOf(resource, path), name);
    }

    private ClassOrigin originOf(URL source, String name) {
        ClassOrigin origin = origins.getOrDefault(source.toString(), ClassOrigin.misc);
        for (OriginRewriter rewriter : originRewriters) {
            origin = rewriter.rewriteOrigin(origin, name);
        }
        return origin;
    }

    /**
     * SYSTEM for the core, PRIMARY for the game and Forge unless an extension exempts the class,
     * PRELOADED for the rest.
     */
    private TransformPhase phaseOf(String name, ClassOrigin origin) {
        if (origin == ClassOrigin.miteren) {
            return TransformPhase.SYSTEM;
        }
        if ((origin == ClassOrigin.minecraft || origin == ClassOrigin.forge)
                && extensions.stream().noneMatch(extension -> extension.test(name))) {
            return TransformPhase.PRIMARY;
        }
        return TransformPhase.PRELOADED;
    }

    @Override
    protected String findLibrary(String libname) {
        for (Path dir : nativeDirs) {
            Path library = dir.resolve(System.mapLibraryName(libname));
            if (Files.exists(library)) {
                return library.toAbsolutePath().toString();
            }
        }
        return null;
    }
}
