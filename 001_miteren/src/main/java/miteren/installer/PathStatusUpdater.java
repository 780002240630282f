package miteren.installer;

import javax.swing.JTextArea;

/**
 * Revalidates the selected directory and enables Next only while it is valid.
 */
final class PathStatusUpdater implements Runnable {
	
	private JTextArea statusArea;
	
	@Override
	public final void run() {
		// Get the error message
		String pathError = "The selected directory is invalid, please select a directory containing a valid install of the Minecraft " + 
				(Installer.isServer() ? "server" : "launcher") + ". A copy of Forge for Minecraft 1.12.2 has to be installed as well.";
		
		// Validate the selected path
		boolean valid = Installer.isValidInstallDir(Installer.getSelectedPath(), Installer.isServer());
		
		// Update the status area
		statusArea.setText(valid ? "The selected directory is valid." : pathError);
		
		// Enable/disable the next button
		Installer.getNextButton().setEnabled(valid);
	}
	
	public PathStatusUpdater(JTextArea area) {
		this.statusArea = area;
	}
}
