/*
 * Set of non-null objects kept in one open-addressed array, where a null slot means empty.
 * AsmUtil.indexOf gives the slot for a key, holding either that key or the empty slot it would
 * take, which is how contains and add decide; removeAt, rehash and the iterator class share the
 * public table and size fields. size must equal the number of non-null slots, which toArray
 * asserts.
 */
package miteren;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class ObjectHashSet implements Set {
    private static boolean assertionsDisabled;
    /**
     * Growth threshold in sixteenths of the table: 10 means rehash once more than 10/16 of the
     * slots are used.
     */
    private int loadFactor;
    
    public int size;
    public Object[] table;
    public static final Object NULL_KEY = null;
    
    @SuppressWarnings("unchecked")
    private ObjectHashSet() {
        final int tableSize = AsmUtil.tableSize(AsmUtil.ratio(160, 10));
        this.loadFactor = 10;
        this.table = (Object[]) new Object[tableSize];
    }
    
    /**
     * The byte argument is ignored; this is the only public constructor.
     */
    public ObjectHashSet(byte b) {
        this();
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public boolean isEmpty() {
        return (this.size == 0) ? true : false;
    }

    @Override
    public boolean contains(final Object o) {
        // null is never a member, so it gives false here and in remove, while add rejects it.
        if (o == null) {
            return false;
        }
        final int index = AsmUtil.indexOf(this, o);
        if (this.table[index] == null) {
            return false;
        }
        return true;
    }

    @Override
    public Iterator iterator() {
        return new ObjectHashSetIterator(this);
    }

    @Override
    public Object[] toArray() {
        return this.toArray(new Object[this.size]);
    }

    /**
     * Fills the array with live slots in table order and, when the array is longer than size, puts
     * a null right after the last element as the Set contract asks.
     */
    @Override
    public Object[] toArray(Object[] array) {
        if (array.length < this.size) {
            array = (Object[]) new Object[this.size];
        }
        int j = 0;
        for (final Object o : this.table) {
            if (o != null) {
                array[j++] = o;
            }
        }
        if (!ObjectHashSet.assertionsDisabled && j != this.size) {
            throw new AssertionError();
        }
        if (array.length > this.size) {
            array[this.size] = null;
        }
        return array;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (final Object o : this) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(o);
        }
        sb.append(']');
        return sb.toString();
    }

    @Override
    public boolean add(final Object o) {
        if (o == null) {
            throw new IllegalArgumentException("invalid key: " + o);
        }
        final int index = AsmUtil.indexOf(this, o);
        if (this.table[index] == null) {
            this.table[index] = o;
            ++this.size;
            // Example: with 32 slots the limit is 32 * 10 / 16 = 20, so adding the 21st key
            // triggers a rehash.
            if (this.size > this.table.length * this.loadFactor / 16) {
                AsmUtil.rehash(this);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean remove(final Object o) {
        if (o == null) {
            return false;
        }
        return AsmUtil.removeAt(this, AsmUtil.indexOf(this, o));
    }

    @Override
    public boolean containsAll(final Collection c) {
        for (final Object key : c) {
            if (!this.contains(key)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean addAll(final Collection c) {
        boolean result = false;
        for (final Object key : c) {
            result |= this.add(key);
        }
        return result;
    }

    @Override
    public boolean retainAll(final Collection c) {
        boolean result = false;
        // For a large non-Set c, each element of c is looked up once to flag its slot instead of
        // calling c.contains per entry; an absent element only flags an empty slot, which is never
        // removed.
        if (!(c instanceof Set) && c.size() >= 20) {
            final boolean[] flags = new boolean[this.table.length];
            for (final Object o : c) {
                flags[AsmUtil.indexOf(this, o)] = true;
            }
            // Keys are gathered first and removed afterwards, because removal can move entries
            // between slots and would disturb the flagged indexes.
            final Object[] keysToRemove = new Object[this.table.length];
            int index = 0;
            for (int i = 0; i < this.table.length; ++i) {
                if (this.table[i] != null && !flags[i]) {
                    keysToRemove[index++] = this.table[i];
                }
            }
            result = (index > 0);
            for (int i = 0; i < index; ++i) {
                this.remove(keysToRemove[i]);
            }
        } else {
            for (int i = 0; i < this.table.length; ++i) {
                final Object entry = this.table[i];
                if (entry != null) {
                    if (!c.contains(entry)) {
                        result = true;
                        AsmUtil.removeAt(this, i);
                        // removal may shift another entry into this slot, so check it again
                        if (this.table[i] != null) {
                            --i;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean removeAll(final Collection c) {
        if (c.isEmpty()) {
            return false;
        }
        boolean result = false;
        for (final Object key : c) {
            result |= this.remove(key);
        }
        return result;
    }

    @Override
    public void clear() {
        // Clearing keeps the current table length; the array is not shrunk.
        Arrays.fill(this.table, null);
        this.size = 0;
    }
    
    static {
        ObjectHashSet.assertionsDisabled = !ObjectHashSet.class.desiredAssertionStatus();
    }
}
