package miteren.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The installer as a user runs it: the window under a display, and the command line of the jar.
 */
class InstallerIT {
    static final Path STUBS = Paths.get(System.getProperty("stubs.dir"));
    static final String JAR = System.getProperty("miteren.jar");
    static final String FORGE = "1.12.2-forge-14.23.5.2860";

    @TempDir Path dir;

    static Path copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) Files.createDirectories(target);
                else Files.copy(path, target);
            }
        }
        return to;
    }

    /** The stand-in launcher folder, with an older 1.12.2 Forge and a Forge of another game version. */
    Path launcherFolder() throws IOException {
        Path launcher = copy(STUBS.resolve("launcher"), dir.resolve("launcher"));
        for (String id : new String[] {"1.7.10-Forge10.13.4.1614-1.7.10", "1.12.2-forge-14.23.4.2705"}) {
            Files.write(Files.createDirectories(launcher.resolve("versions").resolve(id)).resolve(id + ".json"),
                    ("{\"id\":\"" + id + "\",\"inheritsFrom\":\"1.12.2\",\"mainClass\":\"x\"}").getBytes(StandardCharsets.UTF_8));
        }
        return launcher;
    }

    static String[] run(Path workDir, String... command) throws Exception {
        List<String> line = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString()));
        line.addAll(Arrays.asList(command));
        Process process = new ProcessBuilder(line).directory(workDir.toFile()).redirectErrorStream(true).start();
        byte[] out = readAll(process);
        return new String[] {String.valueOf(process.waitFor()), new String(out, StandardCharsets.UTF_8)};
    }

    static byte[] readAll(Process process) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = process.getInputStream().read(chunk)) != -1; ) out.write(chunk, 0, n);
        return out.toByteArray();
    }

    static <T extends Component> T find(Container container, Class<T> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) return type.cast(component);
            if (component instanceof Container) {
                T found = find((Container) component, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static Container window() {
        return Stream.of(Frame.getFrames()).filter(Frame::isVisible).findFirst().get();
    }

    static void next() throws Exception {
        SwingUtilities.invokeAndWait(() -> Installer.getNextButton().doClick());
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void wizardPageFlow() throws Exception {
        Path launcher = launcherFolder();
        System.setProperty("user.home", dir.resolve("home").toString());
        Installer.runGui();
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("Welcome", Installer.getTitleLabel().getText());
        assertFalse(Installer.getBackButton().isEnabled());
        next();
        assertEquals("Client or server", Installer.getTitleLabel().getText());
        assertTrue(Installer.getBackButton().isEnabled() && Installer.getNextButton().isEnabled());
        next();
        assertEquals("Minecraft launcher folder", Installer.getTitleLabel().getText());
        assertTrue(find(window(), JTextArea.class).getText().startsWith("The selected directory is invalid"));
        assertFalse(Installer.getNextButton().isEnabled());
        SwingUtilities.invokeAndWait(() -> find(window(), JTextField.class).setText(launcher.toString()));
        assertEquals("The selected directory is valid.", find(window(), JTextArea.class).getText());
        next();
        JList list = find(window(), JList.class);
        assertEquals(Arrays.asList(FORGE, "1.12.2-forge-14.23.4.2705", "1.7.10-Forge10.13.4.1614-1.7.10"),
                Arrays.asList(((javax.swing.ListModel<?>) list.getModel()).getElementAt(0), list.getModel().getElementAt(1), list.getModel().getElementAt(2)));
        assertEquals(FORGE, Installer.getSelectedEntry());
        SwingUtilities.invokeAndWait(() -> Installer.getBackButton().doClick());
        assertEquals(2, InstallerState.page);
        next();
        next();
        assertEquals("Ready to install", Installer.getTitleLabel().getText());
        next();
        assertEquals("Installation complete", Installer.getTitleLabel().getText());
        assertFalse(Installer.getBackButton().isEnabled() || Installer.getNextButton().isEnabled());
        assertTrue(Files.exists(launcher.resolve("versions/" + FORGE + "-miteren/" + FORGE + "-miteren.json")));
    }

    @Test
    void installClientThenStartItAsTheLauncherWould() throws Exception {
        Path launcher = launcherFolder();
        String[] result = run(dir, "-jar", JAR, "installclient", "-dir", launcher.toString());
        assertEquals("0", result[0], result[1]);
        String json = new String(Files.readAllBytes(launcher.resolve("versions/" + FORGE + "-miteren/" + FORGE + "-miteren.json")), StandardCharsets.UTF_8);
        Path library = launcher.resolve("libraries/miteren/miteren/1.0/miteren-1.0.jar");
        assertTrue(Files.exists(library));

        Matcher mainClass = Pattern.compile("\"mainClass\": \"([^\"]+)\"").matcher(json);
        Matcher arguments = Pattern.compile("\"minecraftArguments\": \"([^\"]+)\"").matcher(json);
        assertTrue(mainClass.find() && arguments.find(), json);
        List<String> command = new ArrayList<>(Arrays.asList("-cp", library.toString(), mainClass.group(1)));
        for (String argument : arguments.group(1).split(" ")) {
            command.add(argument.equals("${assets_root}") ? launcher.resolve("assets").toString()
                    : argument.equals("${game_directory}") ? dir.toString() : argument.replaceAll("\\$\\{.*}", "0"));
        }
        result = run(dir, command.toArray(new String[0]));
        assertEquals("0", result[0], result[1]);
        assertTrue(result[1].contains("in mc init") && result[1].contains("client main ") && result[1].contains("--version " + FORGE), result[1]);
    }

    @Test
    void installServerThenStartItByTheCommandItGives() throws Exception {
        Path server = copy(STUBS.resolve("server"), dir.resolve("server"));
        String[] result = run(dir, "-jar", JAR, "install", "-dir", server.toString());
        assertEquals("0", result[0], result[1]);
        assertTrue(result[1].contains("java -jar miteren.jar --fcl-server-jar forge-1.12.2-14.23.5.2860.jar nogui"), result[1]);
        result = run(server, "-jar", "miteren.jar", "--fcl-server-jar", "forge-1.12.2-14.23.5.2860.jar", "nogui");
        assertTrue(result[1].contains("in mc init") && result[1].contains("server main nogui"), result[1]);
    }

    @Test
    void helpAndBadFolder() throws Exception {
        String[] result = run(dir, "-jar", JAR, "help");
        assertEquals("0", result[0]);
        assertTrue(result[1].startsWith("Usage: "), result[1]);
        result = run(dir, "-jar", JAR, "installserver", "-dir", dir.toString());
        assertEquals("1", result[0]);
        assertTrue(result[1].contains("is not a valid Minecraft server folder with Forge for Minecraft 1.12.2."), result[1]);
        try (Stream<Path> files = Files.list(dir)) {
            assertEquals(0, files.count());
        }
    }
}
