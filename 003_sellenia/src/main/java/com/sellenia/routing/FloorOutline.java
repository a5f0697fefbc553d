/*
 * Ties a floor id to its outline polygon and to the model service info it belongs to; the service
 * info is fixed at construction, while floorId and outline stay public and mutable.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Polygon;
import com.sellenia.positioning.analysis.DefaultModelServiceInfo;

public class FloorOutline {	
	public long floorId;	
	public Polygon outline;
    final DefaultModelServiceInfo serviceInfo;
    
    public FloorOutline(DefaultModelServiceInfo serviceInfo, long floorId, Polygon outline) {
        this.serviceInfo = serviceInfo;
        this.floorId = floorId;
        this.outline = outline;
    }
    
	
}
