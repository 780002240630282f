package miteren.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JsonReaderTest {
    @TempDir Path base;

    Path version(String id, String json) throws Exception {
        Path path = Files.createDirectories(base.resolve("versions").resolve(id)).resolve(id + ".json");
        Files.write(path, json.getBytes(StandardCharsets.UTF_8));
        return path;
    }

    VersionManifest load(Path path) throws Exception {
        VersionManifest manifest = new VersionManifest(base, OperatingSystem.Linux);
        LaunchUtils.loadManifest(manifest, path);
        return manifest;
    }

    @Test
    void inheritedManifestMergesLibrariesAndSkipsUnknownValues() throws Exception {
        version("parent", "{\"id\":\"parent\",\"mainClass\":\"a.Parent\",\"extra\":{\"x\":[1,-2.5e3,true,null,{}]},"
                + "\"libraries\":[{\"name\":\"g.h:lib:1\",\"rules\":[{\"action\":\"allow\"},{\"action\":\"disallow\",\"os\":{\"name\":\"linux\"}}]},"
                + "{\"name\":\"g:nat:2\",\"natives\":{\"linux\":\"natives-linux\",\"osx\":\"natives-osx\"}},"
                + "{\"name\":\"g:mac:3\",\"natives\":{\"osx\":\"natives-osx\"}}]}");
        VersionManifest manifest = load(version("child", "{\"id\":\"child\",\"inheritsFrom\":\"parent\",\"libraries\":[{\"name\":\"g:c:1:x\"}]}"));
        assertEquals("child", manifest.id);
        assertEquals("a.Parent", manifest.mainClass);
        assertEquals(base.resolve("versions/parent/parent.jar"), manifest.clientJar);
        assertEquals(Arrays.asList(base.resolve("libraries/g/c/1/c-1-x.jar")), manifest.libraries);
        assertEquals(Arrays.asList(base.resolve("libraries/g/nat/2/nat-2-natives-linux.jar")), manifest.natives);
    }

    @Test
    void missingFields() throws Exception {
        JsonParseException e = assertThrows(JsonParseException.class, () -> load(version("a", "{\"mainClass\":\"a.B\"}")));
        assertTrue(e.getMessage().startsWith("missing field id"), e.getMessage());
        e = assertThrows(JsonParseException.class, () -> load(version("b", "{\"id\":\"b\"}")));
        assertTrue(e.getMessage().startsWith("missing field mainClass"), e.getMessage());
    }

    @Test
    void malformedInput() throws Exception {
        for (String json : new String[] {"{\"id\":\"a\" \"mainClass\":\"b\"}", "{\"id\":\"a\",}", "{\"id\":\"a", "{\"id\" \"a\"}",
                "{\"id\":\"a\",\"x\":[1,]}", "{\"id\":\"a\",\"x\":tru}", "{\"id\":\"a\",\"x\":01}", "[]", "{\"id\":\"a\"}}"}) {
            JsonParseException e = assertThrows(JsonParseException.class, () -> load(version("m", json)), json);
            assertTrue(e.getMessage().contains(" at position "), e.getMessage());
        }
    }

    @Test
    void escapes() throws Exception {
        JsonReader reader = new JsonReader(new StringReader("[\"a\\\"b\\\\c\\/\\n\\t\\u00e9\\u20AC\", \"\\x\"]"));
        LaunchUtils.beginArray(reader);
        assertEquals("a\"b\\c/\n\t\u00e9\u20ac", LaunchUtils.nextString(reader));
        assertThrows(JsonParseException.class, () -> LaunchUtils.nextString(reader));
    }

    @Test
    void nesting() throws Exception {
        StringBuilder deep = new StringBuilder();
        for (int i = 0; i < 63; i++) deep.append('[');
        for (int i = 0; i < 63; i++) deep.append(']');
        JsonReader reader = new JsonReader(new StringReader(deep + "x"));
        LaunchUtils.skipValue(reader);
        assertEquals(0, reader.depth);
        JsonParseException e = assertThrows(JsonParseException.class, () -> LaunchUtils.skipValue(new JsonReader(new StringReader("[" + deep + "]"))));
        assertTrue(e.getMessage().startsWith("nesting too deep"));
    }
}
