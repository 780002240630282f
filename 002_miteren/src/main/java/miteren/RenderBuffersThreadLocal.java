/*
 * Gives each thread its own RenderBuffers instance, created lazily on first get.
 */
package miteren;

final class RenderBuffersThreadLocal extends ThreadLocal {
  @Override
  public final Object initialValue() {
    return new RenderBuffers();
  }

  public RenderBuffersThreadLocal() {}
}
