/*
 * Immutable pair of an int index and an ObjectArrayPair name, equal and hashed by both fields, so
 * it can serve as a hash key.
 */
package miteren;

class IndexedName
{
    public final int index;
    public final ObjectArrayPair name;
    
    public IndexedName(int index, ObjectArrayPair name)
    {
        this.index = index;
        this.name = name;
    }
    
    @Override
    public String toString()
    {
        return index + ": " + name;
    }
    
    @Override
    public boolean equals(Object o)
    {
        // The exact class comparison means an instance of a subclass never equals an IndexedName.
        if (o == null || o.getClass() != IndexedName.class)
            return false;
        
        IndexedName other = (IndexedName)o;
        return index == other.index && name.equals(other.name);
    }
    
    @Override
    public int hashCode()
    {
        return 31 * index + name.hashCode();
    }
}
