/*
 * Locates a context region on a rail by rail id, a position on that rail and a distance along
 * rails, with the context id held by the ContextRegion base; all values are final.
 */
package com.sellenia.modelservice;

public class RailRegion extends ContextRegion {
    private final long railId;
    private final double railPosition;
    private final double distanceAlongRails;

    public RailRegion(long contextId, long railId, double railPosition, double distanceAlongRails) {
        super(contextId);
        this.railId = railId;
        this.railPosition = railPosition;
        this.distanceAlongRails = distanceAlongRails;
    }
    
    public long getRailId() {
        return railId;
    }
    
    public double getRailPosition() {
        return railPosition;
    }
    
    public double getDistanceAlongRails() {
        return distanceAlongRails;
    }
}
