package miteren.installer;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import miteren.launch.LaunchUtils;
import miteren.launch.OperatingSystem;

/**
 * Installs Miteren into a Minecraft launcher folder (a new version that starts Forge through
 * miteren.launch.Main) or a server folder, from the wizard or the command line.
 */
public final class Installer {

	private static final String VERSION = "1.12.2";
	private static final String LIBRARY = "libraries/miteren/miteren/1.0/miteren-1.0.jar";

	private static Path jarPath;
	private static JPanel contentPanel;
	private static String selectedEntry;

	private Installer() {
	}

	public static void runGui() {
		InstallerState.page = 0;
		SwingUtilities.invokeLater(new InstallerFrame());
		SwingUtilities.invokeLater(() -> showPage(contentPanel, 0));
	}

	public static void runCommandLine(List<String> arguments, Map<String, String> options) {
		String command = !arguments.isEmpty() ? arguments.get(0).toLowerCase(Locale.ENGLISH) : null;
		for(String option : new String[] {"install", "installclient", "installserver"}) {
			if(command == null && options.containsKey(option)) {
				command = option;
			}
		}

		if(command == null || command.equals("help") || options.containsKey("h") || options.containsKey("help")) {
			System.out.println("Usage: java -jar miteren.jar <command> [-dir <folder>]\n"
					+ "Commands:\n"
					+ "  install        install into a Minecraft launcher folder, or into a server folder\n"
					+ "  installclient  install into a Minecraft launcher folder (default: " + getDefaultDirectory() + ")\n"
					+ "  installserver  install into a Minecraft server folder (default: the current folder)\n"
					+ "  help           show this text");
			return;
		}

		boolean server = command.equals("installserver");
		Path dir = options.get("dir") != null ? Paths.get(options.get("dir")) : null;
		if(command.equals("install") && dir != null && isValidInstallDir(dir, true)) {
			server = true;
		} else if(!command.equals("install") && !command.equals("installclient") && !server) {
			System.err.println("Unknown command " + command + ", see help.");
			System.exit(1);
		}
		if(dir == null) {
			dir = server ? Paths.get("") : getDefaultDirectory();
		}

		try {
			setJarPath(findJarPath());
			List<String> entries = findEntries(dir, server);
			if(!isValidInstallDir(dir, server) || entries.isEmpty()) {
				throw new IOException(dir.toAbsolutePath() + " is not a valid Minecraft " + (server ? "server" : "launcher")
						+ " folder with Forge for Minecraft " + VERSION + ".");
			}
			System.out.println(install(dir, entries.get(0), server));
		} catch(IOException e) {
			System.err.println("Installation failed: " + e.getMessage());
			System.exit(1);
		}
	}

	/**
	 * Fills the content panel with the given page and enables Back and Next as it allows.
	 */
	public static void showPage(JPanel panel, int page) {
		panel.removeAll();
		getBackButton().setEnabled(page > 0 && page < 5);
		getNextButton().setEnabled(true);

		switch(page) {
		case 0:
			getTitleLabel().setText("Welcome");
			panel.add(text("This installer sets Miteren up for Minecraft " + VERSION + " with Forge, in the Minecraft launcher or on a server."));
			break;
		case 1: {
			getTitleLabel().setText("Client or server");
			ButtonGroup group = new ButtonGroup();
			JRadioButton client = new JRadioButton("Client (Minecraft launcher)", !isServer());
			JRadioButton server = new JRadioButton("Server", isServer());
			for(JRadioButton button : new JRadioButton[] {client, server}) {
				group.add(button);
				button.setOpaque(false);
				button.addActionListener(new RadioSelectionListener(group, server));
				panel.add(button);
			}
			break;
		}
		case 2: {
			getTitleLabel().setText(isServer() ? "Server folder" : "Minecraft launcher folder");
			InstallerState.defaultPath = isServer() ? Paths.get("").toAbsolutePath() : getDefaultDirectory();
			if(getSelectedPath() == null) {
				setSelectedPath(InstallerState.defaultPath);
			}
			JTextField field = new JTextField(getSelectedPath().toString());
			JTextArea status = text("");
			PathStatusUpdater updater = new PathStatusUpdater(status);
			field.getDocument().addDocumentListener(new PathFieldListener(field, updater));
			JButton browse = new JButton("Browse...");
			browse.addActionListener(new DirectoryChooserListener(panel, field, updater));
			field.setAlignmentX(0.0F);
			field.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, field.getPreferredSize().height));
			panel.add(field);
			panel.add(browse);
			panel.add(status);
			updater.run();
			break;
		}
		case 3: {
			getTitleLabel().setText("Forge version");
			JList<String> list = new JList<>(findEntries(getSelectedPath(), isServer()).toArray(new String[0]));
			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			list.addListSelectionListener(new ListSelectionHandler(list));
			JScrollPane scrollPane = new JScrollPane(list);
			scrollPane.setAlignmentX(0.0F);
			panel.add(scrollPane);
			if(getSelectedEntry() != null) {
				list.setSelectedValue(getSelectedEntry(), false);
			}
			if(list.getSelectedIndex() < 0 && list.getModel().getSize() > 0) {
				list.setSelectedIndex(0);
			}
			getNextButton().setEnabled(getSelectedEntry() != null);
			SwingUtilities.invokeLater(new SelectionScroller(list));
			break;
		}
		case 4:
			getTitleLabel().setText("Ready to install");
			panel.add(text("Miteren will be installed for " + getSelectedEntry() + " in " + getSelectedPath() + "."));
			break;
		default:
			getTitleLabel().setText("Installation");
			String result;
			try {
				result = install(getSelectedPath(), getSelectedEntry(), isServer());
				getTitleLabel().setText("Installation complete");
			} catch(IOException e) {
				result = "Installation failed: " + e.getMessage();
				getTitleLabel().setText("Installation failed");
				getBackButton().setEnabled(true);
			}
			panel.add(text(result));
			getNextButton().setEnabled(false);
			getCancelButton().setText("Finish");
		}

		panel.revalidate();
		panel.repaint();
	}

	private static JTextArea text(String text) {
		JTextArea area = new JTextArea(text);
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setOpaque(false);
		area.setAlignmentX(0.0F);
		area.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
		return area;
	}

	/**
	 * Client: a new version beside the chosen Forge one that starts it through miteren.launch.Main,
	 * with this jar where its library points. Server: this jar in the server folder. Returns what
	 * to start; nothing is left behind when it fails.
	 */
	static String install(Path dir, String entry, boolean server) throws IOException {
		if(getJarPath() == null) {
			throw new IOException("Unable to determine Miteren jar path.");
		}
		if(!isValidInstallDir(dir, server) || !findEntries(dir, server).contains(entry)) {
			throw new IOException("Forge " + entry + " was not found in " + dir + ".");
		}
		if(server) {
			Files.copy(getJarPath(), dir.resolve("miteren.jar"), StandardCopyOption.REPLACE_EXISTING);
			return "Start the server with: java -jar miteren.jar --fcl-server-jar " + entry + " nogui";
		}

		String id = entry + "-miteren";
		Path versionDir = dir.resolve("versions").resolve(id);
		String json = "{\n"
				+ "    \"id\": \"" + id + "\",\n"
				+ "    \"inheritsFrom\": \"" + entry + "\",\n"
				+ "    \"type\": \"release\",\n"
				+ "    \"mainClass\": \"miteren.launch.Main\",\n"
				+ "    \"minecraftArguments\": \"--fcl-mcl-version " + entry + " --username ${auth_player_name} --gameDir ${game_directory}"
				+ " --assetsDir ${assets_root} --assetIndex ${assets_index_name} --uuid ${auth_uuid} --accessToken ${auth_access_token}"
				+ " --userType ${user_type} --versionType Forge\",\n"
				+ "    \"libraries\": [\n"
				+ "        { \"name\": \"miteren:miteren:1.0\" }\n"
				+ "    ]\n"
				+ "}\n";
		boolean created = !Files.exists(versionDir);
		try {
			Files.createDirectories(dir.resolve(LIBRARY).getParent());
			Files.copy(getJarPath(), dir.resolve(LIBRARY), StandardCopyOption.REPLACE_EXISTING);
			Files.createDirectories(versionDir);
			Files.write(versionDir.resolve(id + ".json"), json.getBytes(StandardCharsets.UTF_8));
		} catch(IOException e) {
			Files.deleteIfExists(dir.resolve(LIBRARY));
			if(created) {
				Files.deleteIfExists(versionDir.resolve(id + ".json"));
				Files.deleteIfExists(versionDir);
			}
			throw e;
		}
		return "Installed the version " + id + ", select it in the Minecraft launcher.";
	}

	/**
	 * The Forge versions of a launcher folder (versions/&lt;id&gt;/&lt;id&gt;.json) or the Forge
	 * jars of a server folder, 1.12.2 ones first and each part by compareEntries.
	 */
	static List<String> findEntries(Path dir, boolean server) {
		List<String> entries = new ArrayList<>();
		Set<String> preferred = new HashSet<>();
		try(DirectoryStream<Path> stream = Files.newDirectoryStream(server ? dir : dir.resolve("versions"))) {
			for(Path path : stream) {
				String name = path.getFileName().toString();
				boolean found = server ? name.endsWith(".jar") && !name.contains("installer")
						: Files.isRegularFile(path.resolve(name + ".json")) && !name.endsWith("-miteren");
				if(found && name.toLowerCase(Locale.ENGLISH).contains("forge")) {
					entries.add(name);
					if(name.startsWith(server ? "forge-" + VERSION + "-" : VERSION + "-")) {
						preferred.add(name);
					}
				}
			}
		} catch(IOException e) {
			return entries;
		}
		Collections.sort(entries, Installer::compareEntries);
		Collections.sort(entries, new SetFirstComparator(preferred));
		return entries;
	}

	/**
	 * Compares version names part by part, numbers by value, newer first.
	 */
	static int compareEntries(String one, String other) {
		String[] a = one.split("(?<=\\d)(?=\\D)|(?<=\\D)(?=\\d)");
		String[] b = other.split("(?<=\\d)(?=\\D)|(?<=\\D)(?=\\d)");
		for(int i = 0; i < a.length && i < b.length; i++) {
			int result;
			if(Character.isDigit(a[i].charAt(0)) && Character.isDigit(b[i].charAt(0))) {
				result = new java.math.BigInteger(b[i]).compareTo(new java.math.BigInteger(a[i]));
			} else {
				result = b[i].compareTo(a[i]);
			}
			if(result != 0) {
				return result;
			}
		}
		return b.length - a.length;
	}

	/**
	 * A launcher folder (launcher_profiles.json) or a server folder (minecraft_server.1.12.2.jar),
	 * holding Forge for 1.12.2.
	 */
	static boolean isValidInstallDir(Path dir, boolean server) {
		if(dir == null || !Files.isRegularFile(dir.resolve(server ? "minecraft_server." + VERSION + ".jar" : "launcher_profiles.json"))) {
			return false;
		}
		for(String entry : findEntries(dir, server)) {
			if(entry.startsWith(server ? "forge-" + VERSION + "-" : VERSION + "-")) {
				return true;
			}
		}
		return false;
	}

	static Path getDefaultDirectory() {
		String home = System.getProperty("user.home", ".");
		OperatingSystem os = LaunchUtils.currentOs();
		if(os == OperatingSystem.Windows && System.getenv("APPDATA") != null) {
			return Paths.get(System.getenv("APPDATA"), ".minecraft");
		} else if(os == OperatingSystem.MacOs) {
			return Paths.get(home, "Library", "Application Support", "minecraft");
		}
		return Paths.get(home, ".minecraft");
	}

	/**
	 * The miteren.jar this class was loaded from, or null when it was not loaded from a jar.
	 */
	static Path findJarPath() {
		try {
			Path path = Paths.get(Installer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			return Files.isRegularFile(path) && path.toString().endsWith(".jar") ? path : null;
		} catch(URISyntaxException | RuntimeException e) {
			return null;
		}
	}

	static boolean isServer() {
		return InstallerState.serverChosen;
	}

	static Path getJarPath() {
		return jarPath;
	}

	static void setJarPath(Path path) {
		jarPath = path;
	}

	static Path getSelectedPath() {
		return InstallerState.selectedPath;
	}

	static void setSelectedPath(Path path) {
		InstallerState.selectedPath = path;
	}

	static String getSelectedEntry() {
		return selectedEntry;
	}

	static void setSelectedEntry(String entry) {
		selectedEntry = entry;
	}

	static JLabel getTitleLabel() {
		return InstallerState.titleLabel;
	}

	static void setTitleLabel(JLabel label) {
		InstallerState.titleLabel = label;
	}

	static void setContentPanel(JPanel panel) {
		contentPanel = panel;
	}

	static JButton getBackButton() {
		return InstallerState.backButton;
	}

	static void setBackButton(JButton button) {
		InstallerState.backButton = button;
	}

	static JButton getNextButton() {
		return InstallerState.nextButton;
	}

	static void setNextButton(JButton button) {
		InstallerState.nextButton = button;
	}

	static JButton getCancelButton() {
		return InstallerState.cancelButton;
	}

	static void setCancelButton(JButton button) {
		InstallerState.cancelButton = button;
	}
}
