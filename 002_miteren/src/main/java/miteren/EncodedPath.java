package miteren;

public final class EncodedPath {
   public final byte[] data;
   public final int offset;

   public final String toString() {
      int len = AsmUtil.pathLength(this);
      // Each step appends one character, or the step argument plus ';', so twice the length is a
      // starting capacity.
      StringBuilder b = new StringBuilder(len << 1);

      for(int i = 0; i < len; ++i) {
         switch(AsmUtil.stepKind(this, i)) {
         case 0:
            b.append('[');
            break;
         case 1:
            b.append('.');
            break;
         case 2:
            b.append('*');
            break;
         case 3:
            b.append(AsmUtil.stepArgument(this, i)).append(';');
            break;
         default:
            // A step kind outside 0 to 3 means the path data is malformed.
            throw new AssertionError();
         }
      }

      return b.toString();
   }

   public EncodedPath(byte[] data, int offset) {
      this.data = data;
      this.offset = offset;
   }
}
