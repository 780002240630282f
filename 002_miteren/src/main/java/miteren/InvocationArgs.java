/*
 * Pairs a bindings map with an argument array in final fields, keeping the references it is given
 * without copying them.
 */
package miteren;

import java.util.Map;

final class InvocationArgs
{
    public final Map bindings;
    public final Object[] args;
    
    public InvocationArgs (final Map bindings, final Object[] args)
    {
        this.bindings = bindings;
        this.args = args;
    }
}
