/*
 * Gives each thread its own cache from AsmUtil.newCache, created on that thread's first get().
 */
package miteren;

final class ThreadLocalCache extends ThreadLocal
{
    public ThreadLocalCache ()
    {
    }
    
    @Override
    public final Object initialValue ()
    {
        return AsmUtil.newCache ();
    }
}
