/*
 * Gives each thread its own ModelBuilder, created lazily on first get.
 */
package miteren;

final class ModelBuilderThreadLocal extends ThreadLocal {
  @Override
  public final Object initialValue() {
    return new ModelBuilder();
  }

  public ModelBuilderThreadLocal() {}
}
