package miteren;

import java.util.AbstractCollection;
import java.util.Collections;
import java.util.Iterator;

import net.minecraft.entity.Entity;

/**
 * This is a read-only view over the first count entries of entities.
 */
final class EntityClassCollection extends AbstractCollection {
   public final Entity[] entities;
   public final Class entityClass;
   public final int count;
   private int cachedSize;

   public final Iterator iterator() {
      return this.count == 0 ? Collections.emptyIterator() : new FilteredArrayIterator(this);
   }

   public EntityClassCollection(Entity[] entities, int count, Class storedClass, Class requestedClass) {
      this.entities = entities;
      this.count = count;
      // When the requested and stored classes differ, the size is not known until the entities are
      // filtered. The value -1 marks it as not yet counted.
      if (requestedClass != storedClass && count != 0) {
         // size is counted lazily by filtering on the requested class
         this.entityClass = requestedClass;
         this.cachedSize = -1;
      } else {
         this.entityClass = null;
         this.cachedSize = count;
      }
   }

   /**
    * The count is done once on first use. Later changes to the array are not seen.
    */
   public final int size() {
      if (this.cachedSize == -1) {
         this.cachedSize = 0;

         for(int i = 0; i < this.count; ++i) {
            if (this.entityClass.isInstance(this.entities[i])) {
               ++this.cachedSize;
            }
         }
      }

      return this.cachedSize;
   }
}
