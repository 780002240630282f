/*
 * ArrayList that stores each element passed to add(Object) in the owner's lastAdded field before
 * appending it.
 */
package miteren;

import java.util.ArrayList;

final class NodeList extends ArrayList
{
    private MethodInfo owner;
    
    public NodeList(MethodInfo owner)
    {
        super(0);
        this.owner = owner;
    }
    
    @Override
    public final boolean add(Object elem)
    {
        owner.lastAdded = elem;
        return super.add(elem);
    }
}
