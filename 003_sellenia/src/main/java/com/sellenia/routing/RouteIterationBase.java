/*
 * Base for route workspaces that owns one WatchDog and a time-windowed route reference.
 * initInstanceId creates the watchdog and a one-element list holding it, so it must run before
 * resetWatchDogs, which otherwise throws, or before getWatchDog and getWatchDogs, which return
 * null. getRouteAt picks between two references set together by setReferences; both start
 * unspecified.
 */
package com.sellenia.routing;

import com.sellenia.monitor.WatchDog;
import com.sellenia.positioning.derivative.dveroute.facade.RouteListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class RouteIterationBase implements RouteWorkspace {

	private WatchDog watchDog;
    private ArrayList watchDogs;

    private Object startReference = RouteListener.USER_REFERENCE_ID_UNSPECIFIED;
    private Object defaultReference = RouteListener.USER_REFERENCE_ID_UNSPECIFIED;
    
    private long windowEnd = 0;
    
    @Override
    public List getWatchDogs() {
        return watchDogs;
    }

    @Override
    public void initInstanceId(final String instanceId) {
        watchDog = new WatchDog("rm.iterate" + instanceId, 0, 1000, 1000, 2000);
        watchDogs = new ArrayList(Arrays.asList(new WatchDog[] {watchDog}));
    }

    @Override
    public void resetWatchDogs() {
        watchDog.setValue(0);
    }


    @Override
    public WatchDog getWatchDog() {
    	return watchDog;
    }

	@Override
	public final Object getRouteAt(long timestamp) {
		
		// Example: with windowEnd 1000, timestamp 999 gives startReference and 1000 gives
		// defaultReference; a windowEnd of 0 or less always gives defaultReference.
		if (timestamp < windowEnd && windowEnd > 0) {
			return this.startReference;
		} else {
			return this.defaultReference;
		}
	}


	public final void setReferences(final Object startReference, final long windowEnd, final Object defaultReference) {
		
		this.windowEnd = windowEnd;
		this.startReference = startReference;
		this.defaultReference = defaultReference;
	}
	

}
