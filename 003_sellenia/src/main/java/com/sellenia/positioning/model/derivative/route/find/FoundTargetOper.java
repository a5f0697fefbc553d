package com.sellenia.positioning.model.derivative.route.find;

import com.sellenia.modelservice.MapPoint;

/**
 * Oper which gets called for each found target of a sort workspace.
 */
public interface FoundTargetOper {
    
    /**
     * Called once for each found target; the target location is expressed on map sourceMapId.
     */
    public void oper(long targetDeviceId, MapPoint targetLocationAtSourceMap, long sourceMapId, double exprutedDistance);

}
