/*
 * Runs an endless polling loop on the calling thread, renamed "GL thread", that hands registered
 * BufferHandles to ContextFactory.process. The handle that last reported work is tried first. If
 * it has none, each handle is tried in array order until one does. When no handle has work the
 * thread parks briefly, and any Throwable ends the loop after it is logged.
 */
package miteren;

import java.util.Arrays;
import java.util.concurrent.locks.LockSupport;

public class CommandHandler
{
	/**
	 * Volatile so that the loop sees each new array that addHandle publishes.
	 */
	static volatile BufferHandle[] pendingCommands = new BufferHandle[0];
	
	public static void runCommandLoop()
	{
		Thread.currentThread().setName("GL thread");
		
		AsmUtil.logInfo(logger, "Command handler running.");

		BufferHandle prev = null;
		
		try
		{
			while(true)
			{
				// Try the last handle that had work first
				boolean process = false;
				
				if(prev != null)
				{
					process = ContextFactory.process(prev);
				}
				
				if(!process)
				{
					prev = null;
					
					for(BufferHandle handle : pendingCommands)
					{
						if(ContextFactory.process(handle))
						{
							prev = handle;
							process = true;
							break;
						}
					}
				}
				
				if(!process)
				{
					// A minimal park between empty polls, so the thread does not spin.
					LockSupport.parkNanos(1L);
				}
			}
		}
		catch(Throwable t)
		{
			AsmUtil.logError(logger, "Fatal command handler exception.", t);
		}
	}
	
	// Copy-on-write append, so the command loop reads the array without locking
	static synchronized void addHandle(BufferHandle handle)
	{
		BufferHandle[] handles = pendingCommands;
		BufferHandle[] grown = Arrays.copyOf(handles, handles.length + 1);
		grown[grown.length - 1] = handle;
		pendingCommands = grown;
	}
	
	public static final LogSource logger = new NamedLogSource("GL");
}
