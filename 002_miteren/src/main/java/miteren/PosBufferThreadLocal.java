/*
 * Gives each thread its own PosBuffer, created on that thread's first get().
 */
package miteren;

final class PosBufferThreadLocal extends ThreadLocal
{
    public PosBufferThreadLocal ()
    {
    }
    
    @Override
    public final Object initialValue ()
    {
        return new PosBuffer ();
    }
}
