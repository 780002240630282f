/*
 * Holds one sprite's id, slot, atlas, origin and pixel rows, plus mutable dirty and lastFrame
 * state that starts as false and -1.
 */
package miteren;

import java.awt.Point;

final class SpriteSlot {
	public final int id;
	public final int slot;
	public final SpriteAtlas atlas;
	public final Point origin;
	public final int[][] data;
	public boolean dirty;
	public int lastFrame;

	public SpriteSlot(int id, int slot, SpriteAtlas atlas, Point origin, int[][] data) {
		lastFrame = -1;
		this.id = id;
		this.slot = slot;
		this.atlas = atlas;
		this.origin = origin;
		this.data = data;
	}
}
