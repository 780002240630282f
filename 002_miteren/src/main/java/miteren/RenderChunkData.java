/*
 * Mutable per-chunk render record that holds one int-array slot per render layer, each null until
 * filled. It also holds flags, a minimum corner, pending tasks, tile entities and a last-update
 * time. The ChunkUpdateTask passed in is fixed at construction.
 */
package miteren;

import java.util.List;
import java.util.Set;

public final class RenderChunkData {
  public final int[][] layerBuffers;

  public int flags;

  public float minX;
  public float minY;
  public float minZ;

  public List pendingTasks;
  public Set tileEntities;

  public final ChunkUpdateTask world;

  public long lastUpdate;

  public RenderChunkData(ChunkUpdateTask influence) {
    this(influence, (byte) 0);
  }

  private RenderChunkData(ChunkUpdateTask influence, byte unused) {
    layerBuffers = new int[RenderLayers.layers.length][];
    world = influence;
  }
}
