package miteren;

import java.util.AbstractMap;

/**
 * An entry of an OpenAddressMap as its entry view hands it out, with the hash of its key.
 */
final class HashEntry extends AbstractMap.SimpleEntry
{
	private final int hash;

	public HashEntry(Object key, Object value, int hash)
	{
		super(key, value);
		this.hash = hash;
	}

	public int getHash()
	{
		return hash;
	}
}
