package miteren.installer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/*
 * Stores whether the given radio button is selected and clears the selected path
 */
final class RadioSelectionListener implements ActionListener {

	private ButtonGroup group;
	private JRadioButton button;

	public RadioSelectionListener(ButtonGroup group, JRadioButton button) {
		this.group = group;
		this.button = button;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		// Any radio click clears the selected path, so a path picked for the other choice does not
		// carry over.
		InstallerState.serverChosen = group.isSelected(button.getModel());
		InstallerState.selectedPath = null;
	}
}
