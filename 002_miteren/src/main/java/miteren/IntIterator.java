package miteren;

import java.util.Iterator;

/**
 * Subclasses supply nextInt. next() boxes the value through nextInteger.
 */
public abstract class IntIterator implements Iterator {
   public abstract int nextInt();

   public Object next() {
      return this.nextInteger();
   }

   public Integer nextInteger() {
      return this.nextInt();
   }
}
