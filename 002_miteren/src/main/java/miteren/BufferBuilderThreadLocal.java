/*
 * Gives each thread its own array of buffer builders, one per render layer, each created with
 * capacity 256 << 10 = 262144.
 */
package miteren;

import net.minecraft.client.renderer.BufferBuilder;

final class BufferBuilderThreadLocal extends ThreadLocal {
  @Override
  public final Object initialValue() {
    BufferBuilder[] buffer = new BufferBuilder[RenderLayers.layers.length];
    for (int i = 0; i < buffer.length; i++)
      buffer[i] = new BufferBuilder(256 << 10);
    return buffer;
  }

  public BufferBuilderThreadLocal() {}
}
