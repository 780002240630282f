package miteren;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Future that is completed by hand exactly once, with either a value or a failure; it cannot be
 * cancelled.
 */
public class ManualFuture implements Future {

	private Object value;
	private ExecutionException failure;
	private boolean done;

	public ManualFuture() {
	}

	/**
	 * Completes this future with the given value.
	 *
	 * @param value the result to store
	 * @throws IllegalStateException if the future is already done (with either
	 *         success or failure)
	 */
	public synchronized final void set(Object value) {
		// A second completion of either kind throws.
		if(done) throw new IllegalStateException();
		this.value = value;
		done = true;
		notifyAll();
	}

	/**
	 * Completes this future with the given failure.
	 *
	 * @param th the throwable to store
	 * @throws IllegalStateException if the future is already done (with either
	 *         success or failure)
	 */
	public synchronized final void setException(final Throwable th) {
		if(done) throw new IllegalStateException();
		failure = new ExecutionException(th);
		done = true;
		notifyAll();
	}

	@Override
	public synchronized Object get() throws InterruptedException,
		ExecutionException {
		while(!done) wait();
		// The stored ExecutionException's cause is the failure that was set.
		if(failure != null) throw failure;
		return value;
	}

	@Override
	public synchronized boolean isDone() {
		return done;
	}

	@Override
	public boolean cancel(boolean b) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	@Override
	public synchronized Object get(long timeout,
		final TimeUnit unit) throws InterruptedException,
		ExecutionException, TimeoutException {
		if(!done) {
			// timeout is reused to hold the absolute deadline in System.nanoTime units.
			timeout = System.nanoTime()
				+ unit.toNanos(timeout); // now it's the deadline in nanos
			// wait until the deadline passes or the value is set
			while(!Util.waitUntil(this, timeout)
				&& !done);
			if(!done) throw new TimeoutException();
		}
		if(failure != null) throw failure;
		return value;
	}

}
