/*
 * Holds the state of a JSON reader over a character stream: a scope stack, peek and position
 * markers, a leniency flag, a depth and an optional source path. The class itself only opens and
 * closes the stream. Its constructors open the top-level document scope through LaunchUtils.begin
 * and rethrow a JsonParseException unchecked.
 */
package miteren.launch;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class JsonReader implements Closeable {
    public final byte[] scopes = new byte[64];
    public int peeked = -1;
    public int stackTop = -1;

    /**
     * One shared sink that discards whatever is appended to it.
     */
    public static final Appendable nullAppender = new NullAppendable();

    /**
     * Reads the file as UTF-8 and keeps its path as source; the Reader constructor leaves source
     * null.
     */
    public JsonReader(Path path) throws IOException {
        this(Files.newBufferedReader(path, StandardCharsets.UTF_8), path);
    }

    public JsonReader(Reader in) {
        this(in, null);
    }

    @Override public final void close() throws IOException {
        in.close();
    }

    public LaunchUtils scanner;
    public boolean lenient;
    public Reader in;
    public StringBuilder buffer;
    public int position = -1;
    public final Path source;
    public int depth;

    private JsonReader(Reader in, Path source) {
        this.source = source;
        this.in = in;
        try {
            LaunchUtils.begin(this, LaunchUtils.DOCUMENT);
        } catch (JsonParseException e) {
            throw new RuntimeException(e);
        }
    }
}
