/*
 * Advances the shared InstallerState.page by one when Next is pressed, stopping at 5, and has
 * Installer redraw the content panel for the new index.
 */
package miteren.installer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

final class NextButtonListener implements ActionListener {
	private InstallerFrame owner;
	private JPanel panel;
	
	public NextButtonListener(InstallerFrame frame, JPanel panel) {
		this.owner = frame;
		this.panel = panel;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		if(InstallerState.page >= 5) {
			return;
		}
		
		Installer.showPage(this.panel, ++InstallerState.page);
	}
}
