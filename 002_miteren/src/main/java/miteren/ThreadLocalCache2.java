package miteren;

final class ThreadLocalCache2 extends ThreadLocal
{
    
    /**
     * Each thread builds its own render state on first access.
     */
    public final Object initialValue()
    {
        return new RenderState(ContextFactory.create());
    }
    
}
