/*
 * Keeps a set of entities in three unordered array buckets chosen by runtime type: EntityItem,
 * EntityLivingBase, and all others, each with its own count. A fourth array, trackedEntities, also
 * holds entities whose class overrides either of two Entity methods, and that answer is cached per
 * class in a copy-on-write map. Buckets grow by doubling and shrink by moving the last entry into
 * a removed slot, so order is not kept. Getters hand out the live arrays, and the listener is told
 * when the set goes from empty to non-empty and back.
 */
package miteren;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;

public class TypedEntitySet extends AbstractSet implements EntityCollection
{
    /**
     * Assertion state for this class; it gates the constructor's type check and the
     * tracked-removal check.
     */
    private static boolean assertionsDisabled = !TypedEntitySet.class.desiredAssertionStatus();
    
    /**
     * Shared zero-length arrays. Each bucket starts on one and returns to it when its count drops
     * to zero, letting the larger array go.
     */
    private static final EntityItem[] EMPTY_ITEMS = new EntityItem[0];
    private static final EntityLivingBase[] EMPTY_LIVING = new EntityLivingBase[0];
    private static final Entity[] EMPTY_ENTITIES = new Entity[0];
    /**
     * Maps Class to Boolean for isTrackedClass. A published map is never modified: writers copy
     * it, add an entry and swap the copy in with compareAndSet, so readers call get without
     * locking.
     */
    private static final AtomicReference classCache = new AtomicReference(new IdentityHashMap<Class, Boolean>(4));
    /**
     * Shared result for every empty view returned by func_180215_b.
     */
    private static final EntityClassCollection EMPTY_VIEW = new EntityClassCollection(EMPTY_ENTITIES, 0, null, null);
    
    private EmptinessListener listener;
    
    /**
     * In each bucket, slots from the count up to the array length are null, because growth copies
     * into a larger array and removal clears the vacated slot.
     */
    EntityItem[] items = EMPTY_ITEMS;
    int itemCount;
    
    EntityLivingBase[] livingEntities = EMPTY_LIVING;
    int livingCount;
    
    Entity[] otherEntities = EMPTY_ENTITIES;
    int otherCount;
    
    /**
     * Each entity here also sits in one of the three buckets, so size() does not count this array.
     */
    private Entity[] trackedEntities = EMPTY_ENTITIES;
    private int trackedCount;
    
    public TypedEntitySet(Class entityType)
    {
        // The argument is only checked, and only when assertions are on; nothing is stored.
        if (!assertionsDisabled && entityType != Entity.class)
            throw new AssertionError();
    }
    
    @Override
    public void setListener(EmptinessListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Returns the live backing array, not a copy, and only the first getItemCount entries are set;
     * the same holds for the other array getters.
     */
    public EntityItem[] getItems()
    {
        return items;
    }
    
    public int getItemCount()
    {
        return itemCount;
    }
    
    @Override
    public EntityLivingBase[] getLivingEntities()
    {
        return livingEntities;
    }
    
    @Override
    public int getLivingCount()
    {
        return livingCount;
    }
    
    @Override
    public Entity[] getOtherEntities()
    {
        return otherEntities;
    }
    
    @Override
    public int getOtherCount()
    {
        return otherCount;
    }
    
    @Override
    public Iterator iterator()
    {
        // An empty set gets the shared empty iterator instead of a new EntityIterator.
        if (size() != 0)
            return new EntityIterator(this);
        else
            return Collections.<Entity>emptyIterator();
    }
    
    @Override
    public int size()
    {
        return itemCount + livingCount + otherCount;
    }
    
    @Override
    public Object[] toArray()
    {
        // Counts are read once into locals, so the three copies and the result length agree. The
        // order is items, then living, then other: counts 2, 3 and 1 place living at 2 to 4 and
        // the other entity at 5.
        int itemCount = this.itemCount;
        int livingCount = this.livingCount;
        int otherCount = this.otherCount;
        int total = itemCount + livingCount + otherCount;
        if (total == 0)
            return EMPTY_ENTITIES;
        
        Object[] result = new Object[total];
        System.arraycopy(items, 0, result, 0, itemCount);
        System.arraycopy(livingEntities, 0, result, itemCount, livingCount);
        System.arraycopy(otherEntities, 0, result, itemCount + livingCount, otherCount);
        return result;
    }
    
    /**
     * Picks one bucket from the requested type. For example, a subclass of EntityLivingBase
     * searches only livingEntities. An interface or a supertype of Entity may match entities of
     * every kind, so it searches all three; any other type searches only otherEntities.
     */
    public Iterable func_180215_b(Class type)
    {
        // Entity itself gets this set as a live view.
        if (type == Entity.class)
            return this;
        
        // EntityItem is tested before EntityLivingBase. The bucket views wrap the current bucket
        // array and count rather than a copy.
        if (EntityItem.class.isAssignableFrom(type))
        {
            // typed accessor for EntityItem
            if (itemCount > 0)
                return new EntityClassCollection(items, itemCount, EntityItem.class, type);
            else
                return EMPTY_VIEW;
        }
        if (EntityLivingBase.class.isAssignableFrom(type))
        {
            // typed accessor for EntityLivingBase
            if (livingCount > 0)
                return new EntityClassCollection(livingEntities, livingCount, EntityLivingBase.class, type);
            else
                return EMPTY_VIEW;
        }
        // For Object.class or any interface, toArray returns an Object[], and Arrays.copyOf with
        // Entity[].class builds an Entity array of the same length from it.
        if (type.isInterface() || type.isAssignableFrom(Entity.class))
        {
            // interfaces and Entity's own supertypes, over a copy of all three buckets
            int total = size();
            if (total > 0)
                return new EntityClassCollection(Arrays.copyOf(toArray(), total, Entity[].class), total, Entity.class, type);
            else
                return EMPTY_VIEW;
        }
        else
        {
            // all other types
            if (otherCount > 0)
                return new EntityClassCollection(otherEntities, otherCount, Entity.class, type);
            else
                return EMPTY_VIEW;
        }
    }
    
    @Override
    public Entity[] getTrackedEntities()
    {
        return trackedEntities;
    }
    
    @Override
    public int getTrackedCount()
    {
        return trackedCount;
    }
    
    @Override
    public boolean contains(Object o)
    {
        // Only the bucket for o's runtime type is searched, using equals. Null falls through to
        // otherEntities and is never found.
        if (EntityItem.class.isInstance(o))
            return indexOf(items, itemCount, o) != -1;
        else if (EntityLivingBase.class.isInstance(o))
            return indexOf(livingEntities, livingCount, o) != -1;
        else
            return indexOf(otherEntities, otherCount, o) != -1;
    }
    
    @Override
    public boolean add(Object o)
    {
        return addEntity((Entity)o);
    }
    
    public boolean addEntity(Entity entity)
    {
        // There is no check for an existing equal entry, so adding the same entity twice stores it
        // twice and returns true both times. A full bucket doubles from a minimum of 4, so
        // capacity goes 0, 4, 8, 16.
        if (EntityItem.class.isInstance(entity))
        {
            if (itemCount == items.length)
                items = Arrays.copyOf(items, Math.max(items.length << 1, 4));
            items[itemCount++] = (EntityItem)entity;
        }
        else if (EntityLivingBase.class.isInstance(entity))
        {
            if (livingCount == livingEntities.length)
                livingEntities = Arrays.copyOf(livingEntities, Math.max(livingEntities.length << 1, 4));
            livingEntities[livingCount++] = (EntityLivingBase)entity;
        }
        else
        {
            if (otherCount == otherEntities.length)
                otherEntities = Arrays.copyOf(otherEntities, Math.max(otherEntities.length << 1, 4));
            otherEntities[otherCount++] = entity;
        }
        
        // Tracked entities are appended to trackedEntities as well as to their type bucket, using
        // the same growth rule.
        if (isTrackedClass(entity.getClass()))
        {
            if (trackedCount == trackedEntities.length)
                trackedEntities = Arrays.copyOf(trackedEntities, Math.max(trackedEntities.length << 1, 4));
            trackedEntities[trackedCount++] = entity;
        }
        
        // size() is 1 only right after an empty set gains its first entity, so onNotEmpty fires
        // once per change from empty to non-empty.
        if (size() == 1 && listener != null)
            listener.onNotEmpty();
        
        return true;
    }
    
    @Override
    public boolean remove(Object o)
    {
        if (EntityItem.class.isInstance(o))
        {
            // The last entry is swapped into the found slot and its old slot is cleared. With 3
            // items and index 0 found, items[0] takes items[2], items[2] becomes null and the
            // count drops to 2. When nothing is found, nothing else changes, including the tracked
            // array and the listener.
            int found = indexOf(items, itemCount, o);
            if (found == -1)
                return false;
            
            // we don't care about the order
            if (--itemCount == 0)
                items = EMPTY_ITEMS;
            else
            {
                items[found] = items[itemCount];
                items[itemCount] = null;
            }
        }
        else if (EntityLivingBase.class.isInstance(o))
        {
            int found = indexOf(livingEntities, livingCount, o);
            if (found == -1)
                return false;
            
            // we don't care about the order
            if (--livingCount == 0)
                livingEntities = EMPTY_LIVING;
            else
            {
                livingEntities[found] = livingEntities[livingCount];
                livingEntities[livingCount] = null;
            }
        }
        else
        {
            int found = indexOf(otherEntities, otherCount, o);
            if (found == -1)
                return false;
            
            // we don't care about the order
            if (--otherCount == 0)
                otherEntities = EMPTY_ENTITIES;
            else
            {
                otherEntities[found] = otherEntities[otherCount];
                otherEntities[otherCount] = null;
            }
        }
        
        // Tracked membership is recomputed from the class and gives the same answer as in
        // addEntity, so the entity must be present in trackedEntities, which the assertion checks.
        if (isTrackedClass(o.getClass()))
        {
            int index = indexOf(trackedEntities, trackedCount, o);
            if (!assertionsDisabled && index == -1)
                throw new AssertionError();
            
            if (--trackedCount == 0)
                trackedEntities = EMPTY_ENTITIES;
            else
            {
                trackedEntities[index] = trackedEntities[trackedCount];
                trackedEntities[trackedCount] = null;
            }
        }
        
        // onEmpty fires only when this removal has emptied the set.
        if (size() == 0 && listener != null)
            listener.onEmpty();
        
        return true;
    }
    
    // a class is tracked if it overrides either of two Entity methods; results are cached per class
    private static boolean isTrackedClass(Class cls)
    {
        // Fast path: one lookup in the currently published map. A miss computes the answer and
        // publishes it.
        Map oldMap = (Map)classCache.get();
        Boolean result = (Boolean)oldMap.get(cls);
        if (result != null)
            return result;
        else
            return computeTrackedClass(cls, oldMap);
    }
    
    private static boolean computeTrackedClass(Class cls, Map oldMap)
    {
        boolean result;
        try
        {
            Helpers.ensureMappings();
            // getMethod finds public methods, inherited ones included. A declaring class other
            // than Entity means some class between cls and Entity overrides the method. A missing
            // method is rethrown as RuntimeException.
            result = cls.getMethod("func_70046_E").getDeclaringClass() != Entity.class;
            if (!result)
            {
                Helpers.ensureMappings();
                result = cls.getMethod("func_70021_al").getDeclaringClass() != Entity.class;
            }
        }
        catch (ReflectiveOperationException e)
        {
            throw new RuntimeException(e);
        }
        
        Map newMap = new IdentityHashMap(oldMap);
        newMap.put(cls, result);
        // If compareAndSet loses, the loop rereads the map and stops if another thread has already
        // cached cls. Otherwise it merges that map into the trial map and retries, so an entry
        // another thread just published for a different class is kept rather than lost.
        while (!classCache.compareAndSet(oldMap, newMap) && !(oldMap = (Map)classCache.get()).containsKey(cls))
            newMap.putAll(oldMap); // copy any new entries into our trial map
        
        return result;
    }
    
    private static int indexOf(Entity[] array, int size, Object element)
    {
        // Linear scan using equals on the stored entries; it returns the first match's index, or
        // -1.
        for (int i = 0; i < size; ++i)
            if (array[i].equals(element))
                return i;
        
        return -1;
    }
}
