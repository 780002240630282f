/*
 * Copies the list's selected string into Installer's selected entry on each selection change, and
 * enables Next only while some entry is selected.
 */
package miteren.installer;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ListSelectionHandler implements ListSelectionListener {

	private JList<String> list;

	public ListSelectionHandler(JList<String> list) {
		this.list = list;
	}

	@Override
	public final void valueChanged(ListSelectionEvent event) {
		Installer.setSelectedEntry(this.list.getSelectedValue());
		Installer.getNextButton().setEnabled(Installer.getSelectedEntry() != null);
	}
}
