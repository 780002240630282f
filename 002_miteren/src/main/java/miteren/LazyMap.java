/*
 * Map that builds its backing map with createMap on the first entrySet or put, then reuses it.
 * Other AbstractMap reads go through entrySet, so they also trigger creation.
 */
package miteren;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

public abstract class LazyMap extends AbstractMap
{
    private Map delegate;
    
    @Override
    public Set entrySet() {
        Map delegate;
        if ((delegate = this.delegate) == null) {
            this.delegate = (delegate = this.createMap());
        }
        return delegate.entrySet();
    }
    
    public abstract Map createMap();
    
    @Override
    public Object put(final Object o, final Object o2) {
        Map delegate;
        if ((delegate = this.delegate) == null) {
            this.delegate = (delegate = this.createMap());
        }
        return delegate.put(o, o2);
    }
}
