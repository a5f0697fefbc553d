package com.sellenia.positioning.model.derivative.route.find;

import java.util.List;

/**
 * Holds the results of one search; reset removes all of them before the workspace is reused.
 */
public interface FindWorkspace {
	
	/** Remove all data stored in the workspace.
	 * @param threadSafe
	 */
	public void reset(boolean threadSafe);
    
    public boolean pathWasFound();
    
    public List getOptimalPath();
    
    boolean routeWasFound();

    List getRoute();

    double getRouteLenght();

    /**
     * Returns the optimal path as a string.
     */
	String printOptimalPath();
    
}
