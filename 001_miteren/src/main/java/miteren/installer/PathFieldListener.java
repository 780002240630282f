/*
 * Reparses the text field as a Path on every document event, stores it through
 * Installer.setSelectedPath, clears the selected entry and runs the change callback so the caller
 * can revalidate.
 */
package miteren.installer;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class PathFieldListener implements DocumentListener {
	
	private Runnable onChange;
	private JTextField pathField;
	
	public PathFieldListener(JTextField field, Runnable runnable) {
		this.pathField = field;
		this.onChange = runnable;
	}
	
	private void updatePath() {
		// Parse the selected path
		Path newPath;
		
		try {
			newPath = Paths.get(pathField.getText());
		} catch(InvalidPathException e) {
			newPath = null;
		}
		
		// Text that Paths.get rejects leaves the previous path and entry untouched and skips the
		// callback, so the last parsable path stays in effect.
		if(newPath == null) {
			return;
		}
		
		// Set the selected path, clear the selected entry and notify the listener
		Installer.setSelectedPath(newPath);
		Installer.setSelectedEntry(null);
		
		onChange.run();
	}
	
	@Override
	public final void changedUpdate(DocumentEvent event) {
		updatePath();
	}
	
	@Override
	public final void insertUpdate(DocumentEvent event) {
		updatePath();
	}

	@Override
	public final void removeUpdate(DocumentEvent event) {
		updatePath();
	}

}
