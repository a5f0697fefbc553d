/*
 * Declares the steps for filling a SortWorkspace: initialize once with a coordinate system
 * manager, then for each request reset, set the source point with a scope, add targets by id,
 * optionally cap the result count and search distance, and build into the workspace, which returns
 * a success flag.
 */
package com.sellenia.positioning.model.derivative.route.find;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;

/** 
 * 1) initialize()
 * 2) reset()
 * 3) setSource()
 * 4) addTarget()
 * 5) ...
 * 6) build()
 */
public interface SortRequestBuilder {

    public static final String NAME = "SortRequestBuilder";

    public static final int SEARCH_FLOORS_MODE_ONE_FLOOR = 0;
    public static final int SEARCH_FLOORS_MODE_THREE_FLOORS = 1;

    void initialize(CoordinateSystemManager coordinateSystemManager);

    void reset();

    void setMaxNumberOfResults(int maxNumberOfResults);
    
    /**
     * Stop routing once the search distance exceeds this limit.
     * @param maximumSearchDistance
     */
    void setMaximumSearchDistance(double maximumSearchDistance);
    
    void setSource(MapPoint source, int scope);

    void addTarget(long targetId, MapPoint target);

    boolean build(SortWorkspace workspace);

}
