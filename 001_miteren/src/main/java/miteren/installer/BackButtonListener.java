/*
 * Steps the shared page counter in InstallerState back by one when Back is pressed and redisplays
 * that page.
 */
package miteren.installer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

final class BackButtonListener implements ActionListener {
	
	private JPanel panel;
	private InstallerFrame owner;
	
	public BackButtonListener(InstallerFrame frame, JPanel panel) {
		this.owner = frame;
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		if(InstallerState.page <= 0) {
			return;
		}
		
		// The guard above keeps the counter at zero or more, and the pre-decrement hands showPage
		// the new index, so page 3 shows page 2.
		Installer.showPage(panel, --InstallerState.page);
	}
}
