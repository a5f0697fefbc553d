/*
 * Base route manager with a no-argument constructor whose setDebugEnabled ignores the stream pool
 * it is given.
 */
package com.sellenia.routing;

import com.sellenia.positioning.derivative.dveroute.facade.RouteManager;
import com.sellenia.util.text.PrintStreamPool;

public abstract class AbstractRouteManager2 implements RouteManager {


	public AbstractRouteManager2() {
	}

	@Override
	public void setDebugEnabled(PrintStreamPool c) {
	}

}
