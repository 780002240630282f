package miteren.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The launcher's helpers: the OS, the JSON reader that works on a {@link JsonReader}'s state, the
 * version manifest, and the game class loader's origins.
 */
public final class LaunchUtils {
    /*
     * The reader's scopes are kept on JsonReader.scopes, stackTop the innermost. The low two
     * bits give the kind; READY means the next value or name may follow at once, DONE that a value
     * was read and a ',' (or the end) must come next, and neither that the scope is still empty.
     */
    private static final byte OBJECT = 0;
    private static final byte ARRAY = 1;
    static final byte DOCUMENT = 2;
    private static final byte READY = 4;
    private static final byte DONE = 8;

    private LaunchUtils() {
    }

    public static OperatingSystem currentOs() {
        String name = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
        if (name.contains("win")) return OperatingSystem.Windows;
        if (name.contains("mac") || name.contains("darwin")) return OperatingSystem.MacOs;
        if (name.contains("linux") || name.contains("unix")) return OperatingSystem.Linux;
        return OperatingSystem.Unknown;
    }

    /**
     * Opens a scope on the reader; the document scope also sets up the reader's string buffer.
     */
    static void begin(JsonReader reader, byte scope) throws JsonParseException {
        if (reader.stackTop + 1 == reader.scopes.length) {
            throw error(reader, "nesting too deep");
        }
        reader.scopes[++reader.stackTop] = scope;
        if (scope == DOCUMENT) {
            reader.buffer = new StringBuilder();
        } else {
            reader.depth++;
        }
    }

    private static JsonParseException error(JsonReader reader, String message) {
        return new JsonParseException(message + " at position " + reader.position
                + (reader.source != null ? " in " + reader.source : ""));
    }

    private static int read(JsonReader reader) throws IOException {
        int c = reader.peeked;
        if (c != -1) {
            reader.peeked = -1;
            return c;
        }
        if ((c = reader.in.read()) != -1) {
            reader.position++;
        }
        return c;
    }

    private static int nextNonSpace(JsonReader reader) throws IOException {
        int c;
        do {
            c = read(reader);
        } while (c == ' ' || c == '\t' || c == '\n' || c == '\r');
        return c;
    }

    /**
     * Moves past the ',' before the next value or name and gives its first character, left unread.
     */
    private static int prepare(JsonReader reader) throws IOException, JsonParseException {
        byte scope = reader.scopes[reader.stackTop];
        int c = nextNonSpace(reader);
        if ((scope & READY) == 0) {
            if ((scope & DONE) != 0) {
                if ((scope & 3) == DOCUMENT || c != ',') {
                    throw error(reader, (scope & 3) == DOCUMENT ? "more than one value" : "expected ','");
                }
                c = nextNonSpace(reader);
            }
            reader.scopes[reader.stackTop] = (byte) (scope & 3 | READY);
        }
        reader.peeked = c;
        return c;
    }

    private static void done(JsonReader reader) {
        reader.scopes[reader.stackTop] = (byte) (reader.scopes[reader.stackTop] & 3 | DONE);
    }

    static JsonType peek(JsonReader reader) throws IOException, JsonParseException {
        int c = prepare(reader);
        switch (c) {
            case '{': return JsonType.OBJECT;
            case '[': return JsonType.ARRAY;
            case '"': return JsonType.STRING;
            case 't': case 'f': return JsonType.BOOLEAN;
            case 'n': return JsonType.NULL;
            case -1: throw error(reader, "unexpected end of input");
            default:
                if (c == '-' || c >= '0' && c <= '9') return JsonType.NUMBER;
                throw error(reader, "unexpected character '" + (char) c + "'");
        }
    }

    static void beginObject(JsonReader reader) throws IOException, JsonParseException {
        open(reader, JsonType.OBJECT, OBJECT);
    }

    static void beginArray(JsonReader reader) throws IOException, JsonParseException {
        open(reader, JsonType.ARRAY, ARRAY);
    }

    private static void open(JsonReader reader, JsonType type, byte scope) throws IOException, JsonParseException {
        if (peek(reader) != type) {
            throw error(reader, "expected " + type);
        }
        read(reader);
        begin(reader, scope);
    }

    /**
     * Tells whether the innermost object or array has another member.
     */
    static boolean hasNext(JsonReader reader) throws IOException {
        int c = reader.peeked = nextNonSpace(reader);
        return c != '}' && c != ']' && c != -1;
    }

    /**
     * Closes the innermost object or array.
     */
    static void end(JsonReader reader) throws IOException, JsonParseException {
        byte scope = reader.scopes[reader.stackTop];
        char close = (scope & 3) == OBJECT ? '}' : ']';
        if ((scope & READY) != 0 || nextNonSpace(reader) != close) {
            throw error(reader, "expected '" + close + "'");
        }
        reader.stackTop--;
        reader.depth--;
        done(reader);
    }

    static String nextName(JsonReader reader) throws IOException, JsonParseException {
        if ((reader.scopes[reader.stackTop] & 3) != OBJECT || prepare(reader) != '"') {
            throw error(reader, "expected a name");
        }
        read(reader);
        reader.buffer.setLength(0);
        readString(reader, reader.buffer);
        if (nextNonSpace(reader) != ':') {
            throw error(reader, "expected ':'");
        }
        return reader.buffer.toString();
    }

    static String nextString(JsonReader reader) throws IOException, JsonParseException {
        if (peek(reader) != JsonType.STRING) {
            throw error(reader, "expected a string");
        }
        read(reader);
        reader.buffer.setLength(0);
        readString(reader, reader.buffer);
        done(reader);
        return reader.buffer.toString();
    }

    static void skipValue(JsonReader reader) throws IOException, JsonParseException {
        switch (peek(reader)) {
            case OBJECT:
                beginObject(reader);
                while (hasNext(reader)) {
                    nextName(reader);
                    skipValue(reader);
                }
                end(reader);
                return;
            case ARRAY:
                beginArray(reader);
                while (hasNext(reader)) {
                    skipValue(reader);
                }
                end(reader);
                return;
            case STRING:
                read(reader);
                readString(reader, JsonReader.nullAppender);
                break;
            default:
                readLiteral(reader);
        }
        done(reader);
    }

    /**
     * Reads the rest of a string whose opening quote was read, resolving its escapes.
     */
    private static void readString(JsonReader reader, Appendable out) throws IOException, JsonParseException {
        while (true) {
            int c = read(reader);
            if (c == '"') return;
            if (c == -1) throw error(reader, "unterminated string");
            if (c < 0x20) throw error(reader, "control character in string");
            if (c == '\\') {
                switch (c = read(reader)) {
                    case '"': case '\\': case '/': break;
                    case 'b': c = '\b'; break;
                    case 'f': c = '\f'; break;
                    case 'n': c = '\n'; break;
                    case 'r': c = '\r'; break;
                    case 't': c = '\t'; break;
                    case 'u':
                        c = 0;
                        for (int i = 0; i < 4; i++) {
                            int digit = Character.digit(read(reader), 16);
                            if (digit < 0) throw error(reader, "bad \\u escape");
                            c = c << 4 | digit;
                        }
                        break;
                    default: throw error(reader, "bad escape");
                }
            }
            out.append((char) c);
        }
    }

    /**
     * Reads true, false, null or a number.
     */
    private static String readLiteral(JsonReader reader) throws IOException, JsonParseException {
        StringBuilder literal = new StringBuilder();
        int c;
        while ((c = read(reader)) != -1 && (Character.isLetterOrDigit(c) || c == '-' || c == '+' || c == '.')) {
            literal.append((char) c);
        }
        reader.peeked = c;
        String text = literal.toString();
        if (!text.equals("true") && !text.equals("false") && !text.equals("null")
                && !text.matches("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][-+]?[0-9]+)?")) {
            throw error(reader, "bad value '" + text + "'");
        }
        return text;
    }

    /**
     * Reads base/versions/id/id.json style manifests: id and mainClass (the first one read wins),
     * the libraries and natives for the manifest's OS, the client jar and the version it inherits
     * from, whose libraries follow its own.
     */
    public static void loadManifest(VersionManifest manifest, Path path) throws IOException, JsonParseException {
        String parent = null;
        String jar = null;
        String id = null;
        try (JsonReader reader = new JsonReader(path)) {
            beginObject(reader);
            while (hasNext(reader)) {
                switch (nextName(reader)) {
                    case "id": id = nextString(reader); break;
                    case "mainClass":
                        String mainClass = nextString(reader);
                        if (manifest.mainClass == null) manifest.mainClass = mainClass;
                        break;
                    case "inheritsFrom": parent = nextString(reader); break;
                    case "jar": jar = nextString(reader); break;
                    case "libraries":
                        beginArray(reader);
                        while (hasNext(reader)) {
                            readLibrary(reader, manifest);
                        }
                        end(reader);
                        break;
                    default: skipValue(reader);
                }
            }
            end(reader);
            if (!reader.lenient && nextNonSpace(reader) != -1) {
                throw error(reader, "unexpected data after the manifest");
            }
        }
        if (id == null) {
            throw new JsonParseException("missing field id in " + path);
        }
        if (manifest.id == null) manifest.id = id;
        if (jar != null && manifest.clientJar == null) {
            manifest.clientJar = versionFile(manifest, jar, ".jar");
        }
        if (parent != null) {
            loadManifest(manifest, versionFile(manifest, parent, ".json"));
        } else if (manifest.clientJar == null) {
            manifest.clientJar = versionFile(manifest, id, ".jar");
        }
        if (manifest.mainClass == null) {
            throw new JsonParseException("missing field mainClass in " + path);
        }
    }

    private static Path versionFile(VersionManifest manifest, String id, String extension) {
        return manifest.base.resolve("versions").resolve(id).resolve(id.concat(extension));
    }

    /**
     * Reads one library entry: "group:artifact:version" under libraries/, its natives jar instead
     * where it names natives for this OS, and nothing where its rules disallow this OS.
     */
    private static void readLibrary(JsonReader reader, VersionManifest manifest) throws IOException, JsonParseException {
        String name = null;
        String classifier = null;
        boolean hasNatives = false;
        Boolean allowed = null;
        beginObject(reader);
        while (hasNext(reader)) {
            switch (nextName(reader)) {
                case "name": name = nextString(reader); break;
                case "natives":
                    hasNatives = true;
                    beginObject(reader);
                    while (hasNext(reader)) {
                        String os = nextName(reader);
                        String value = nextString(reader);
                        if (os.equals(manifest.os.osName)) {
                            classifier = value.replace("${arch}", System.getProperty("sun.arch.data.model", "64"));
                        }
                    }
                    end(reader);
                    break;
                case "rules":
                    allowed = false;
                    beginArray(reader);
                    while (hasNext(reader)) {
                        String action = null;
                        String os = null;
                        beginObject(reader);
                        while (hasNext(reader)) {
                            String key = nextName(reader);
                            if (key.equals("action")) {
                                action = nextString(reader);
                            } else if (key.equals("os")) {
                                beginObject(reader);
                                while (hasNext(reader)) {
                                    if (nextName(reader).equals("name")) os = nextString(reader);
                                    else skipValue(reader);
                                }
                                end(reader);
                            } else {
                                skipValue(reader);
                            }
                        }
                        end(reader);
                        if (os == null || os.equals(manifest.os.osName)) {
                            allowed = "allow".equals(action);
                        }
                    }
                    end(reader);
                    break;
                default: skipValue(reader);
            }
        }
        end(reader);
        if (name == null) {
            throw error(reader, "missing field name");
        }
        if (Boolean.FALSE.equals(allowed) || hasNatives && classifier == null) {
            return;
        }
        String[] parts = name.split(":");
        if (parts.length < 3) {
            throw error(reader, "bad library name '" + name + "'");
        }
        String file = parts[1] + '-' + parts[2] + (parts.length > 3 ? '-' + parts[3] : "")
                + (hasNatives ? '-' + classifier : "") + ".jar";
        Path path = manifest.base.resolve("libraries").resolve(parts[0].replace('.', '/'))
                .resolve(parts[1]).resolve(parts[2]).resolve(file);
        (hasNatives ? manifest.natives : manifest.libraries).add(path);
    }

    public static List<URL> getLibraries(VersionManifest manifest) throws IOException {
        List<URL> urls = new ArrayList<>();
        for (Path library : manifest.libraries) {
            urls.add(library.toUri().toURL());
        }
        return urls;
    }

    /**
     * Unpacks the natives jars into the temp dir, leaving out their META-INF.
     */
    public static Collection<Path> getNativeDirs(VersionManifest manifest) throws IOException {
        if (manifest.natives.isEmpty()) {
            return Collections.emptyList();
        }
        Path dir = Files.createDirectories(Launcher.getTempDir().resolve("natives"));
        for (Path natives : manifest.natives) {
            try (JarFile jar = new JarFile(natives.toFile())) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) continue;
                    Path target = dir.resolve(entry.getName());
                    Files.createDirectories(target.getParent());
                    try (InputStream in = jar.getInputStream(entry)) {
                        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        return Collections.singletonList(dir);
    }

    public static String getMainClass(VersionManifest manifest) {
        return manifest.mainClass;
    }

    public static URL getClientJar(VersionManifest manifest) throws IOException {
        return manifest.clientJar.toUri().toURL();
    }

    public static String getVersionId(VersionManifest manifest) {
        return manifest.id;
    }

    public static void addOriginRewriter(ModClassLoader loader, OriginRewriter rewriter) {
        loader.originRewriters.add(rewriter);
    }

    /**
     * Names the filter accepts are left to the loader's parent first.
     */
    public static void addFilter(ModClassLoader loader, Predicate<String> filter) {
        loader.filters.add(filter);
    }

    /**
     * The name the loader defines a class under, through its transformers' name mapping.
     */
    public static String toLoaderName(ModClassLoader loader, String name) {
        return loader.remapClassName(name);
    }

    public static void registerOrigin(ModClassLoader loader, URL url, ClassOrigin origin) {
        loader.origins.put(url.toString(), origin);
    }
}
