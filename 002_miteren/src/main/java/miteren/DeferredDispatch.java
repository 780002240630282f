/*
 * Wraps a ChunkSnapshot so that ChunkProcessor.process handles it whenever run() is called.
 */
package miteren;

final class DeferredDispatch implements Runnable
{
    private ChunkSnapshot task;
    
    public DeferredDispatch(ChunkSnapshot task)
    {
        this.task = task;
    }
    
    @Override
    public final void run()
    {
        ChunkProcessor.process(task);
    }
}
