/*
 * Base iterator over an ObjectHashSet's table that relies on Util.advance to move index to the
 * next filled slot; index reaching the table length means the end.
 */
package miteren;

import java.util.Iterator;

abstract class MapIterator implements Iterator {

	public final ObjectHashSet source;
	/**
	 * Slot of the element last returned, or -1 when there is nothing to remove.
	 */
	public int position;
	/**
	 * Stays -1 until the first hasNext call advances it.
	 */
	public int index;

	/**
	 * Follows ObjectHashSet's assertion setting, not this class's.
	 */
	private static boolean assertionsDisabled = !ObjectHashSet.class.desiredAssertionStatus();

	public MapIterator(final ObjectHashSet source) {
		this(source, (byte)0);
	}

	private MapIterator(final ObjectHashSet source, final byte marker) {
		this.source = source;
		position = -1;
		index = -1;
	}

	@Override
	public boolean hasNext() {
		if(index == -1) Util.advance(this);
		if(index < Util.setTable(source).length) return true;
		else return false;
	}

	@Override
	public void remove() {
		if(position == -1) {
			throw new IllegalStateException("value already removed, call next first");
		}else {
			if(!assertionsDisabled && Util.setTable(source)[position] == Util.emptyMarker()) throw new AssertionError();
			Util.setRemoveAt(source, position);
			if(Util.setTable(source)[position] != Util.emptyMarker()) {
				// another entry moved into the freed slot, so step back and revisit it
				position--;
				Util.advance(this);
				position = -1;
			}
		}
	}
}
