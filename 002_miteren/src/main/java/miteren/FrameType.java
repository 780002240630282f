package miteren;

/**
 * Instances are the shared constants below, so identity checks in toString hold.
 */
public final class FrameType implements Sized {
   public final JavaType value;

   private FrameType(JavaType value) {
      this.value = value;
   }

   public final boolean equals(Object o) {
      if (o == this) {
         return true;
      } else if (o instanceof FrameType) {
         if (this.value == null) {
            return ((FrameType)o).value == null;
         } else {
            return this.value.equals(((FrameType)o).value);
         }
      } else {
         return false;
      }
   }

   /**
    * LONG and DOUBLE take two slots and every other type takes 1.
    */
   public final int size() {
      return this.value != JavaType.LONG_TYPE && this.value != JavaType.DOUBLE_TYPE ? 1 : 2;
   }

   public final int hashCode() {
      return this.value == null ? 0 : this.value.hashCode();
   }

   public final String toString() {
      // Identity is checked before the descriptor, because UNINITIALIZED holds a null value.
      if (this == UNINITIALIZED) {
         return ".";
      } else if (this == TOP) {
         return "A";
      } else if (this == OBJECT_NULL) {
         return "R";
      } else {
         return AsmUtil.descriptorOf(this.value);
      }
   }

   public static final FrameType UNINITIALIZED = new FrameType(null);
   public static final FrameType DOUBLE = new FrameType(JavaType.DOUBLE_TYPE);
   public static final FrameType FLOAT = new FrameType(JavaType.FLOAT_TYPE);
   public static final FrameType INTEGER = new FrameType(JavaType.INT_TYPE);
   /**
    * These are assigned in the static block, after the inline constants above.
    */
   public static final FrameType OBJECT_NULL;
   public static final FrameType TOP;
   public static final FrameType LONG;

   static {
      LONG = new FrameType(JavaType.LONG_TYPE);
      OBJECT_NULL = new FrameType(AsmUtil.objectType("java/lang/Object"));
      TOP = new FrameType(JavaType.TOP_TYPE);
   }
}
