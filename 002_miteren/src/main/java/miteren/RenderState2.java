package miteren;

import java.nio.Buffer;

public class RenderState2 {
   public Buffer buffer;
   public int texture = 0;
   public float lineWidth;
   public int alphaRef;
   public float fogEnd;
   public float fogDensity;
   /**
    * The constructors start every instance with line width 1 and all fog, alpha, mode and flag
    * values at zero.
    */
   public float fogStart;
   public int listId;
   public int polygonMode;
   public int mode;
   public byte depthFunc;
   public byte blendMode;
   public int colorMask;
   public int flags;
   public final MatrixStack matrixStack;
   public final IntList clipState;

   public RenderState2() {
      this.alphaRef = this.mode = this.polygonMode = 0;
      this.fogDensity = this.fogEnd = this.fogStart = 0.0F;
      this.lineWidth = 1.0F;
      this.flags = 0;
      // The stack is built with 5890 and 10 as given. Their meaning is not set in this class.
      this.matrixStack = new MatrixStack(5890, 10);
      this.clipState = new IntList();
   }

   /**
    * With deepCopy false, both states share one MatrixStack, so a push or pop on one shows in the
    * other. The clip list is always copied.
    */
   public RenderState2(RenderState2 other, boolean deepCopy) {
      this.alphaRef = this.mode = this.polygonMode = 0;
      this.fogDensity = this.fogEnd = this.fogStart = 0.0F;
      this.lineWidth = 1.0F;
      this.flags = 0;
      // The buffer reference is shared, not copied.
      this.matrixStack = deepCopy ? new MatrixStack(other.matrixStack) : other.matrixStack;
      this.clipState = new IntList(other.clipState);
      this.texture = other.texture;
      this.mode = other.mode;
      this.alphaRef = other.alphaRef;
      this.polygonMode = other.polygonMode;
      this.fogEnd = other.fogEnd;
      this.fogDensity = other.fogDensity;
      this.fogStart = other.fogStart;
      this.lineWidth = other.lineWidth;
      this.buffer = other.buffer;
      this.listId = other.listId;
      this.depthFunc = other.depthFunc;
      this.blendMode = other.blendMode;
      this.colorMask = other.colorMask;
      this.flags = other.flags;
   }
}
