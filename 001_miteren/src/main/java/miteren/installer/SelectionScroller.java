/*
 * When run, scrolls the list so that the row selected at that moment is visible.
 */
package miteren.installer;

import javax.swing.JList;

final class SelectionScroller implements Runnable {
	
	private JList<String> list;
	
	public SelectionScroller(JList<String> list) {
		this.list = list;
	}
	
	@Override
	public final void run() {
		list.ensureIndexIsVisible(list.getSelectedIndex());
	}
}
