package miteren;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * This walks every (key, value) pair of a grouped map. Keys with empty value lists are never
 * returned.
 */
final class MultiMapIterator implements Iterator {
   private GroupedMap source;
   private Object currentKey;
   private Iterator entryIterator;
   private Iterator currentValues;
   private Iterator lastValues;

   public MultiMapIterator(GroupedMap source) {
      this.source = source;
      this.entryIterator = AsmUtil.asMap(source.groups).entrySet().iterator();
   }

   public final boolean hasNext() {
      // hasNext moves on to the next key with values, so repeated calls do not skip elements.
      if (this.currentValues == null || !this.currentValues.hasNext()) {
         Map.Entry e;
         // skip keys whose value list is empty
         do {
            if (!this.entryIterator.hasNext()) {
               this.currentValues = null;
               return false;
            }

            e = (Map.Entry)this.entryIterator.next();
         } while(((List)e.getValue()).isEmpty());

         this.currentKey = e.getKey();
         this.currentValues = ((List)e.getValue()).iterator();
      }

      return this.currentValues != null;
   }

   public final Object next() {
      if (!this.hasNext()) {
         throw new NoSuchElementException();
      } else {
         // remove acts on the list that gave this value, though hasNext may move to the next key
         this.lastValues = this.currentValues;
         return new AbstractMap.SimpleImmutableEntry(this.currentKey, this.currentValues.next());
      }
   }

   /**
    * remove drops the last returned value from its key's list. It can leave that list empty, and the
    * key stays in the map.
    */
   public final void remove() {
      if (this.lastValues == null) {
         throw new IllegalStateException();
      } else {
         this.lastValues.remove();
      }
   }
}
