/*
 * Gives each thread its own RenderState, built on first get from ContextFactory.create().
 */
package miteren;

final class RenderStateThreadLocal extends ThreadLocal
{
    
    public final Object initialValue()
    {
        return new RenderState(ContextFactory.create());
    }
    
}
