package miteren.installer;

import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Plain static fields with no synchronization, shared by every GUI listener.
 */
final class InstallerState {
	public static JButton backButton;
	public static JButton nextButton;
	public static JLabel titleLabel;
	
	public static boolean serverChosen;

	public static int page;

	// Most recently used path
	public static Path selectedPath;
	
	// Reset when a directory is chosen
	public static String pathError;

	// The default path
	public static Path defaultPath;
	
	public static JButton cancelButton;
}
