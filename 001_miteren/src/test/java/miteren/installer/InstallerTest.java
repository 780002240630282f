package miteren.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallerTest {
    @TempDir Path dir;

    void version(String id) throws Exception {
        Files.createFile(Files.createDirectories(dir.resolve("versions").resolve(id)).resolve(id + ".json"));
    }

    @Test
    void launcherFolderNeedsItsProfilesAndA1122Forge() throws Exception {
        version("1.12.2");
        version("1.11.2-forge-13.20.1.2588");
        assertFalse(Installer.isValidInstallDir(dir, false));
        Files.createFile(dir.resolve("launcher_profiles.json"));
        assertFalse(Installer.isValidInstallDir(dir, false));
        version("1.12.2-forge-14.23.5.2860-miteren");
        assertFalse(Installer.isValidInstallDir(dir, false));
        version("1.12.2-forge-14.23.5.2860");
        assertTrue(Installer.isValidInstallDir(dir, false));
        assertFalse(Installer.isValidInstallDir(dir, true));
        assertFalse(Installer.isValidInstallDir(null, false));
    }

    @Test
    void serverFolderNeedsTheGameAndA1122ForgeJar() throws Exception {
        Files.createFile(dir.resolve("forge-1.12.2-14.23.5.2860-installer.jar"));
        Files.createFile(dir.resolve("minecraft_server.1.12.2.jar"));
        assertFalse(Installer.isValidInstallDir(dir, true));
        Files.createFile(dir.resolve("forge-1.12.2-14.23.5.2860.jar"));
        assertTrue(Installer.isValidInstallDir(dir, true));
    }

    @Test
    void entriesPut1122FirstThenNewerVersionsFirst() throws Exception {
        for (String id : new String[] {"1.12.2-forge-14.23.4.2705", "1.7.10-Forge10.13.4.1614-1.7.10", "1.12.2-forge-14.23.5.2860",
                "1.12.2-forge-14.23.5.299", "1.10.2-forge-12.18.3.2511", "1.12.2"}) {
            version(id);
        }
        assertEquals(Arrays.asList("1.12.2-forge-14.23.5.2860", "1.12.2-forge-14.23.5.299", "1.12.2-forge-14.23.4.2705",
                "1.10.2-forge-12.18.3.2511", "1.7.10-Forge10.13.4.1614-1.7.10"), Installer.findEntries(dir, false));
        assertTrue(Installer.compareEntries("1.12.2-a", "1.12.2") < 0);
        assertEquals(0, Installer.compareEntries("1.12.2", "1.12.2"));
    }
}
