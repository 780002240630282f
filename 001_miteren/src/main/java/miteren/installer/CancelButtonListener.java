/*
 * Any click on Cancel exits the whole JVM at once with status 0, without asking for confirmation
 * or touching installer state.
 */
package miteren.installer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener {

	private InstallerFrame owner;
	
	public CancelButtonListener(InstallerFrame frame) {
		this.owner = frame;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		System.exit(0);
	}
}
