package miteren;

final class MemoryRegion extends AlignedCounter
{
  /**
   * Total size in bytes allocated for the region.
   *
   * <p>Value: {@code 8 MiB / blockSize * blockSize}.</p>
   */
  public static final int totalCapacity;

  /**
   * Block size for region segments.
   *
   * <p>Computed as {@code 4 * RenderLayers.layerCount}.</p>
   */
  private static int blockSize = (4 * RenderLayers.layerCount);

  /**
   * blockSize is declared above this block, so it is set first; otherwise this would divide by
   * zero.
   */
  static
  {
    // Rounds 8 MiB down to a whole number of blocks: a block size of 12 gives 8388600.
    totalCapacity = (8 * 1024 * 1024) / blockSize * blockSize;
  }

  /**
   * Offsets for region blocks, 30 at the start.
   */
  public int[] offsets = new int[30];

  public final int start;

  public int filled;

  public final int stride;

  public final int limit;

  public final int segments;

  /**
   * Creates a memory region with the given configuration.
   *
   * @param start       starting position in the region
   * @param stride      stride of region elements
   * @param limit       maximum elements in the region
   * @param segments    number of segments
   */
  public MemoryRegion(int start, int stride, int limit, int segments)
  {
    super(totalCapacity, blockSize);
    this.start = start;
    this.stride = stride;
    this.limit = limit;
    this.segments = segments;
  }
}
