/*
 * Opens a directories-only file chooser that starts at the nearest existing ancestor of
 * InstallerState.selectedPath, or at Installer's default directory if there is none. On approval
 * it stores the chosen directory in InstallerState, clears the path error, echoes the path into
 * the text field and runs the change callback so the caller can revalidate.
 */
package miteren.installer;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

final class DirectoryChooserListener implements ActionListener {

	private Container parent;
	private JTextField pathField;
	private Runnable onChange;

	public DirectoryChooserListener(Container container, JTextField field, Runnable runnable) {
		this.parent = container;
		this.pathField = field;
		this.onChange = runnable;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		Path path;
		
		// Walk up from the selected path to the nearest existing directory
		for(path = InstallerState.selectedPath; path != null && !Files.isDirectory(path); path = path.getParent()) {
		}
		
		// This is reached when no path was selected or no ancestor is a directory, such as a
		// relative path like a/b, whose parents run out after a.
		if(path == null) {
			path = Installer.getDefaultDirectory();
		}
		
		JFileChooser fileChooser = new JFileChooser(path.toFile());
		
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setFileHidingEnabled(false);
		fileChooser.setMultiSelectionEnabled(false);
		
		if(fileChooser.showDialog(this.parent, "Select") == JFileChooser.APPROVE_OPTION) {
			InstallerState.selectedPath = fileChooser.getSelectedFile().toPath();
			InstallerState.pathError = null;
			
			this.pathField.setText(InstallerState.selectedPath.toString());
			this.onChange.run();
		}
	}
}
