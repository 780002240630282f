package miteren.installer;

import java.util.Comparator;
import java.util.Set;

/*
 * Sorts the strings contained in the given set before all others; other strings are compared by the installer
 */
final class SetFirstComparator implements Comparator<String> {

	private Set<String> preferred;

	public SetFirstComparator(Set<String> set) {
		this.preferred = set;
	}

	@Override
	public final int compare(String o1, String o2) {
		boolean p1 = preferred.contains(o1);
		boolean p2 = preferred.contains(o2);
		
		// Two preferred strings compare equal, so their relative order comes from the input order
		// under a stable sort.
		if(p1 && p2) {
			return 0;
		}
		
		if(p1) {
			return -1;
		} else if(p2) {
			return 1;
		}
		
		return Installer.compareEntries(o1, o2);
	}

}
