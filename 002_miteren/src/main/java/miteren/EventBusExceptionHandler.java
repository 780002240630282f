/*
 * Sends every exception raised by an EventBus subscriber to the MiteRen error log with a fixed
 * message, without using the subscriber context.
 */
package miteren;

import com.google.common.eventbus.SubscriberExceptionContext;
import com.google.common.eventbus.SubscriberExceptionHandler;

/**
 * Logs exceptions thrown by EventBus subscribers.
 */
final class EventBusExceptionHandler implements SubscriberExceptionHandler
{
    
    @Override
    public final void handleException(Throwable cause, SubscriberExceptionContext context)
    {
        Helpers.logError(MiteRenLog.logger, "EventBus dispatch failure",
                cause);
    }
    
}
