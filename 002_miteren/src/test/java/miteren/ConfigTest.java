package miteren;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @TempDir Path dir;

    public static class Holder {
        public Toggle mode = Toggle.FALSE;
    }

    ConfigSection config(String text) throws Exception {
        Path file = dir.resolve("c.ini");
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
        return Util.readConfigFile(file);
    }

    @Test
    void toggleValuesReadInAnyCaseAndWriteInLowerCase() throws Exception {
        Util.registerParser(Toggle.class, Toggle.parser);
        Holder holder = new Holder();
        Util.applySettings(config("mode=Auto\n"), holder);
        assertSame(Toggle.AUTO, holder.mode);
        ConfigSection stored = config("mode=false\n");
        Util.storeSettings(holder, stored);
        Util.writeConfig(stored, dir.resolve("out.ini"));
        assertEquals("mode=auto\n", new String(Files.readAllBytes(dir.resolve("out.ini")), StandardCharsets.UTF_8));
        ConfigParseException e = assertThrows(ConfigParseException.class, () -> Util.applySettings(config("mode=maybe\n"), holder));
        assertEquals("bad value for mode: 'maybe' is not one of [true, false, auto]", e.getMessage());
    }

    @Test
    void linesThatAreNeitherSectionsNorEntriesAreRejected() throws Exception {
        ConfigParseException e = assertThrows(ConfigParseException.class, () -> config("# comment\n[fontSettings]\nhighDpi\n"));
        assertEquals(dir.resolve("c.ini") + ":3: expected [section] or key=value, got 'highDpi'", e.getMessage());
    }
}
