package miteren;

/**
 * A value paired with an index.
 */
public interface IndexedValue
{
	/**
	 * Returns the associated value.
	 *
	 * @return the stored value
	 */
	public Object getValue();

	/**
	 * Returns the index.
	 *
	 * @return the index
	 */
	public int getIndex();
}
