package miteren;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

/**
 * Runs one thread per available processor, all taking work from a single shared queue.
 */
public final class WorkerExecutor extends AbstractExecutorService
{
	public static final WorkerExecutor INSTANCE;
	
	public static final List workers = new ArrayList();
	
	/**
	 * Single queue for all workers
	 */
	public static final WorkQueue queue = new WorkQueue();
	
	public WorkerExecutor()
	{
		// Workers start at class load through INSTANCE, so a second instance would start another
		// full set.
		int numCores = Runtime.getRuntime().availableProcessors();
		for(int i = 0; i < numCores; i++)
		{
			WorkerThread worker = new WorkerThread(i);
			
			workers.add(worker);
			worker.start();
		}
	}
	
	// Stopping mechanism
	
	public static int taskCount = 0;
	
	/**
	 * State of the queue, 0= running, 1=shutdown, 2= terminated
	 */
	public static volatile byte state;
	
	@Override
	public void execute(Runnable task)
	{
		queue.add(task);
	}
	
	public static Future submitWithPriority(WorkerExecutor executor, Runnable task, int priority)
	{
		// Convert the task to a future
		RunnableFuture future = executor.newTaskFor(task, null);
		
		MiteRenUtils.scheduleTask(future, priority);
		return future;
	}
	
	@Override
	public void shutdown()
	{
		MiteRenUtils.shutdownWorkers(false);
	}
	
	@Override
	public List shutdownNow()
	{
		// Remaining tasks are copied after the workers are told to stop, so tasks taken in between
		// are not returned.
		MiteRenUtils.shutdownWorkers(true);
		
		// Copy of the tasks still in the queue
		List remaining = new ArrayList(queue);
		
		return remaining;
	}
	
	@Override
	public boolean isShutdown()
	{
		return state > 0;
	}
	
	@Override
	public boolean isTerminated()
	{
		return state == 2;
	}
	
	@Override
	public boolean awaitTermination(long l, TimeUnit tu)
	{
		// If everything is already terminated, return true
		if(state == 2)
		{
			return true;
		}
		
		// Poll until terminated or timed out
		long end = System.nanoTime() + tu.toNanos(l);
		
		// Polls every millisecond instead of waiting on a signal, so it may return up to about 1
		// ms after termination.
		do
		{
			LockSupport.parkNanos(1000000);
		} while((state != 2) && (System.nanoTime() < end));
		
		// Is everything completed?
		if(state == 2)
		{
			return true;
		}
		
		return false;
	}
	
	static
	{
		INSTANCE = new WorkerExecutor();
	}
}
