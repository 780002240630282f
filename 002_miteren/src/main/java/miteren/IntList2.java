package miteren;

import java.util.Iterator;

/**
 * The array starts as the shared EMPTY, so it must be replaced, never written, before any element
 * is stored.
 */
public final class IntList2 implements Iterable {
   public static final int[] EMPTY = new int[0];
   public int[] values;
   public int size;
   public final int capacity;

   public IntList2() {
      this(16);
   }

   public IntList2(int capacity) {
      this.capacity = capacity;
      this.values = EMPTY;
   }

   /**
    * The hash is computed the same way as List.hashCode over the first size values. Slots past
    * size are ignored by both hashing and equality.
    */
   public final int hashCode() {
      int h = 1;

      for(int i = 0; i < this.size; ++i) {
         h = h * 31 + this.values[i];
      }

      return h;
   }

   public final boolean equals(Object other) {
      if (!(other instanceof IntList2)) {
         return false;
      } else {
         IntList2 l = (IntList2)other;
         if (l.size != this.size) {
            return false;
         } else {
            for(int i = 0; i < this.size; ++i) {
               if (l.values[i] != this.values[i]) {
                  return false;
               }
            }

            return true;
         }
      }
   }

   public final Iterator iterator() {
      return AsmUtil.iterator(this);
   }
}
