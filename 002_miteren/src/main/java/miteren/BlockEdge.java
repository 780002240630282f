package miteren;

/**
 * A handler entry with its labels, type and catch type name, linked to the
 * next entry.
 */
final class BlockEdge
{
	/**
	 * Block end label.
	 */
	public final CodeLabel end;

	/**
	 * Block start label.
	 */
	public final CodeLabel start;

	/**
	 * Reference to the next edge in the chain.
	 */
	public BlockEdge next;

	/**
	 * Handler label.
	 */
	public final CodeLabel handler;

	/**
	 * Try block type.
	 */
	public final int type;

	/**
	 * Exception type name for catch handlers.
	 */
	public final String catchTypeName;

	/**
	 * Create an edge from existing edge data.
	 *
	 * @param other  source edge to copy data from
	 * @param end    new end label
	 * @param start  new start label
	 */
	public BlockEdge(BlockEdge other, CodeLabel end, CodeLabel start)
	{
		// Handler, type and catch type name are copied; only the labels change.
		this(end, start, other.handler, other.type, other.catchTypeName);
		// Taking the other edge's successor lets this copy take its place in the chain.
		this.next = other.next;
	}

	public BlockEdge(CodeLabel end, CodeLabel start, CodeLabel handler, int type, String catchTypeName)
	{
		this.end = end;
		this.start = start;
		this.handler = handler;
		this.type = type;
		this.catchTypeName = catchTypeName;
	}
}
