/*
 * Consumes DelayedRoutePoints from the owner's pending queue on its own thread. For each point it
 * updates the owner's queue-size, rate and output counters, then passes the point, expiry and
 * payload to every registered RouteListener. shutdown sets the stop flag and interrupts a blocked
 * take, after which the loop exits; other exceptions are logged and the loop continues.
 */
package com.sellenia.routing;

import com.sellenia.positioning.derivative.dveroute.facade.RouteListener;

import java.util.Iterator;

class RoutePointDispatcherThread extends Thread {

    private boolean stopped = false;
	final RouteDispatcher owner;

    public RoutePointDispatcherThread(RouteDispatcher routePointDispatcherFactory) {
        super("RoutePointDispatcherThread");
		this.owner = routePointDispatcherFactory;
    }

    public void shutdown() {
        stopped = true;
		interrupt();
    }

    @Override
    public void run() {
		RouteDispatcher.LOG.info("RoutePointDispatcher starting dispatch thread");
        DelayedRoutePoint point;

        try {
			while (!stopped) {
				try {
					point = (DelayedRoutePoint) owner.pending.take();
					if (point == null) {
						RouteDispatcher.LOG.warn("RoutePoint in queue is null");
						continue;
					}

					// This is the time in milliseconds since the point was created, and it is used
					// only in the debug line.
					long dt =
						System.currentTimeMillis() - point.createdAt;

					if (RouteDispatcher.LOG.isDebugEnabled()) {
						RouteDispatcher.LOG.debug("RoutePointDispatcher.dispatching route point("
								+ point.expiry + "," + point.point + " queuetime:" + dt);
					}

					owner.queueSize.updateValue(-1);
					owner.outputRate.addOperation();
					owner.outputCounter.updateValue(1);

					if (point != null) {
						for (Iterator i = owner.listeners.iterator(); i.hasNext();) {
							((RouteListener) i.next()).confirmRoutePoint(
									point.point,
									point.expiry, point.payload);
						}
					}
				} catch (InterruptedException e) {
					// the loop condition decides whether to stop
				} catch (Exception e) {
					RouteDispatcher.LOG.warn(
						"RoutePointDispatcher exception:" + e.getMessage(),
						e);
				}
			}
        } finally {
            logStopping();
        }
    }

	private void logStopping() {
		if (stopped) {
			RouteDispatcher.LOG.info("Stopping.");
		} else {
			// This branch runs when the loop is left without shutdown, which only a Throwable that
			// is not an Exception, such as an Error, can cause.
			RouteDispatcher.LOG.error("Stopping, not supposed to stop yet!");
		}
	}
}
