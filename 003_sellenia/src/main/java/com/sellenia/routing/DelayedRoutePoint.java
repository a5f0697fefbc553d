/*
 * Wraps a RoutePoint for Delayed-based queues. Its delay runs out timeWindowMs, taken from the
 * owner's setup, after the point's own timestamp. Ordering is by that timestamp, which matches
 * delay order while all entries share one owner.
 */
package com.sellenia.routing;

import com.sellenia.positioning.derivative.dveroute.facade.RoutePoint;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class DelayedRoutePoint implements Delayed {
	final RoutePoint point;
	final long expiry;
	final Object payload;
	final long createdAt;
	final RouteDispatcher owner;
	
	public DelayedRoutePoint(RouteDispatcher owner, long delay, RoutePoint point, Object payload) {
		this.owner = owner;
		this.expiry = delay;
		this.point = point;
		this.createdAt = System.currentTimeMillis();
		this.payload = payload;
	}
	
	private long pointTime() {
		return point.getTimestamp();
	}
	
	@Override
	public long getDelay(TimeUnit unit) {
		// Timestamps must be milliseconds on the currentTimeMillis clock. Example: timestamp 1000,
		// window 5000 and clock at 4000 leave 2000 ms, and the value turns negative once the
		// window has passed.
		long delay = (pointTime() + owner.setup.timeWindowMs) - System.currentTimeMillis();
		return unit.convert(delay, TimeUnit.MILLISECONDS);
	}

	@Override
	public int compareTo(Delayed o) {
		DelayedRoutePoint other = (DelayedRoutePoint)o;
		long myDelay = pointTime();
		long otherDelay = other.pointTime();
		if (myDelay < otherDelay) {
			return -1;
        }
		else if (myDelay > otherDelay) {
			return 1;
        }
		else {
          return 0;
        }
	}
}
