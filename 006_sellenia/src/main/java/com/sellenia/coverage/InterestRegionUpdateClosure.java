/*
 * On each execute, gives the InterestRegionListener passed in the interest region read from the
 * bound DefaultVisualizationManager at that moment.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.InterestRegionListener;
import com.sellenia.visualization.administration.DefaultVisualizationManager;

import org.apache.commons.collections.Closure;

public class InterestRegionUpdateClosure implements Closure {

	final DefaultVisualizationManager manager;
	
	public InterestRegionUpdateClosure(DefaultVisualizationManager manager) {
		this.manager = manager;
	}
	
	public void execute(Object arg0) {
        // Other argument types fail this cast.
        InterestRegionListener listener = (InterestRegionListener) arg0;
        listener.interestRegionUpdated(DefaultVisualizationManager.getInterestRegion(manager));		
	}
}
