/*
 * Holder for a label, an integer priority and a raw entry list.
 */
package miteren;

import java.util.List;

public final class NamedList
{
	public String label;
	public int priority;
	public List entries;

	public NamedList(String label, int priority, List entries)
	{
		this.label = label;
		this.priority = priority;
		this.entries = entries;
	}
}
