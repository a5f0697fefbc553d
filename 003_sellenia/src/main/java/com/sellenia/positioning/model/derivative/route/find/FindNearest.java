package com.sellenia.positioning.model.derivative.route.find;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.model.topology.PositioningComponentProvider;
import com.sellenia.util.text.PrintStreamPool;

import java.util.List;

/**
 * Route search over the topology. Nearest-target searches and point-to-point routes leave their
 * results in a FindWorkspace, and distance sorting uses a SortWorkspace. Both kinds of workspace
 * are created here so that repeated calls can reuse them instead of allocating each time. Release
 * each one with the matching releaseWorkspace overload.
 */
public interface FindNearest {

    /**
     * Names of the two search variants; the second differs only by Context. Keep the spelling
     * exactly as written, because these strings are used as values.
     */
    String NAME_PWT = "FindPropabilityWeightedNearestUsingTopology";
    String NAME_CPWT = "FindContextPropabilityWeightedNearestUsingTopology";

    
	/**
	 * Initialize to build enough internal data structures and load indexes
	 * needed to find the nearest path.  
     * 
	 * @param nearestPathFilter
	 * @param modelService
	 * @param h
	 */
	public void initialize(PositioningComponentProvider nearestPathFilter, ModelService modelService, boolean h);
	
	/**
	 * Sets debug mode.
	 * @param printStreamPool 
	 */
	public void setDebug(PrintStreamPool printStreamPool);
	
	/**
	 * Creates a workspace that can be reused in multiple findNearest invocations to prevent excessive 
	 * memory allocations. Returns the created workspace.
	 * @return workspace
	 * @see #findNearest(long, List, FindWorkspace)
	 * @see #releaseWorkspace(FindWorkspace)
	 */
	public FindWorkspace createFindWorkspace();

	/** Releases a workspace created by createFindWorkspace.
	 * @param workspace
	 */
	public void releaseWorkspace(FindWorkspace workspace);

	/**
	 * Finds a route between the given points. Returns true if successful.
	 * @param sourceMapPoint
	 * @param targetMapPoint
	 * @param workspace
	 * @return true, if route was found
	 */
	public boolean findRouteBetween(MapPoint sourceMapPoint, MapPoint targetMapPoint, FindWorkspace workspace);
		
	/**
	 * Finds the nearest targets; the result is stored inside the workspace.
	 * @param avoidContext - the context, which should not be used by Context Search
	 * @param sourceHypos - where to search, set this to contain hypothesis around the tag
	 * @param workspace
	 */
	public void findNearest(long avoidContext, List sourceHypos, FindWorkspace workspace);
    
    /**
     * Returns the user position for the given map coordinates.
     * @param mapId
     * @param x
     * @param y
     * @param z
     * @return
     */
    MapPoint getFloorPoint(long mapId, double x, double y, double z);
    
    /**
     * Returns the user position for the given MapPoint.
     * @param mapPoint
     * @param height
     * @return
     */
    MapPoint getFloorPoint(MapPoint mapPoint, double height);

    
    
    //
    //
    //     S O R T 
    //
    //
    
    
	/**
	 * Creates a workspace that can be reused in multiple sortByDistance invocations to prevent excessive 
	 * memory allocations. Returns the created workspace.
	 * @return workspace
	 * @see #sortByDistance(SortWorkspace)
	 * @see #releaseWorkspace(SortWorkspace)
	 */
    SortWorkspace createSortWorkspace();
    
	/**
	 * Sorts the targets of the workspace by distance.
	 * @param workspace
	 * @return
	 */
    boolean sortByDistance(SortWorkspace workspace);
    
	/** Releases a workspace created by createSortWorkspace.
	 * @param workspace
	 */
	public void releaseWorkspace(SortWorkspace workspace);

}
