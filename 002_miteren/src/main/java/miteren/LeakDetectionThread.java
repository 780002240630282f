/*
 * Daemon thread, started by its own constructor, that blocks on the leak reference queue and logs
 * a warning naming each leaked class.
 */
package miteren;

final class LeakDetectionThread extends Thread {

	public LeakDetectionThread() {
		super("res leak checking thread");
		setDaemon(true);
		start();
	}

	@Override
	public final void run() {
		try {
			while(true) {
				final TrackedReference rh = (TrackedReference)Util.leakQueue().remove();
				final Class<?> cl = Util.leakedClass(rh);
				Util.logWarn(Util.logger(),
					"Instance of %s leaked (%s).", cl.getName(), Util.leakInfo(rh));
			}
		}catch(InterruptedException e) {
		}catch(Throwable th) {
			// Any other failure is logged and ends the loop, so the thread stops.
			Util.logError(Util.logger(),
				"Error processing ref queue.", th);
		}
	}

}
