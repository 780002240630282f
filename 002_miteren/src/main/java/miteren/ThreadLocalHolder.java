package miteren;

final class ThreadLocalHolder extends ThreadLocal
{
    public ThreadLocalHolder ()
    {
    }
    
    @Override
    public final Object initialValue ()
    {
        // Each thread gets its own PosBuffer.
        return new PosBuffer ();
    }
}
