package miteren;

final class WorkerThread extends Thread {
   public volatile Runnable currentTask;

   public final void run() {
      long chunkStart = System.nanoTime();

      // Tasks are taken under the queue lock so currentTask always names the running task, or null
      // when idle.
      while(true) {
         try {
            Runnable task;
            while(true) {
               synchronized(MiteRenUtils.getGlobalQueue()) {
                  if ((task = (Runnable)MiteRenUtils.getGlobalQueue().poll()) == null) {
                     this.currentTask = null;
                     // take blocks while the lock is held. Other workers then wait on the monitor
                     // instead of the queue.
                     task = (Runnable)MiteRenUtils.getGlobalQueue().take();
                     chunkStart = System.nanoTime();
                  }

                  this.currentTask = task;
               }

               task.run();

               // after a millisecond of work, drain the queue and yield
               if (System.nanoTime() - chunkStart >= 1000000L) {
                  while(true) {
                     synchronized(MiteRenUtils.getGlobalQueue()) {
                        if ((task = (Runnable)MiteRenUtils.pollItem(MiteRenUtils.getGlobalQueue())) == null) {
                           break;
                        }

                        this.currentTask = task;
                     }

                     task.run();
                  }

                  this.currentTask = null;
                  Thread.yield();
                  chunkStart = System.nanoTime();
               }
            }
         } catch (InterruptedException e) {
            // An interrupt ends the thread only when the pool state is positive. Otherwise the
            // loop goes on.
            if (MiteRenUtils.getPoolState() > 0) {
               break;
            }
         } catch (Throwable e) {
            // Task failures are printed and the worker keeps running.
            e.printStackTrace();
         }
      }

   }

   public WorkerThread(int idx) {
      super("FC worker #" + idx);
      // Daemon threads do not keep the JVM alive. Priority 2 sits below normal.
      this.setDaemon(true);
      this.setPriority(2);
   }
}
