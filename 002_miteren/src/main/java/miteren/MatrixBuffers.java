package miteren;

final class MatrixBuffers {
   public static final float[] modelViewBuf;
   public static final float[] projectionBuf;
   /**
    * Each array is registered under slots 0, 1 and 2 in that order. A handle is taken before the
    * next array is made.
    */
   public static final float[] modelViewMatrix = new float[96];
   public static final long modelViewIndexHandle;
   public static final long projectionHandle;
   public static final long modelViewHandle;
   public final float[] textureMatrix = new float[96];
   public final FloatMatrix vertexRef;
   public final FloatMatrix textureRef;
   public byte dirtyFlag;
   public int version;

   public MatrixBuffers() {
      this.vertexRef = new FloatMatrix();
      this.textureRef = new FloatMatrix();
   }

   static {
      modelViewIndexHandle = BakedModelUtils.register(0, modelViewMatrix);
      modelViewBuf = new float[96];
      projectionHandle = BakedModelUtils.register(1, modelViewBuf);
      projectionBuf = new float[96];
      modelViewHandle = BakedModelUtils.register(2, projectionBuf);
   }
}
