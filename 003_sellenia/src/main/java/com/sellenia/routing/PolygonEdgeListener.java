/*
 * Forwards edge-property updates to the owning model's onPolygonChanged, logging the edge id at
 * debug level; the isDebugEnabled check skips building the message when debug is off.
 */
package com.sellenia.routing;

import com.sellenia.plane.EdgePropertiesListener;

class PolygonEdgeListener implements EdgePropertiesListener {

    final WallAttenuationModel owner;
    
    PolygonEdgeListener(final WallAttenuationModel owner) {
        this.owner = owner;
    }
    
    public void edgePropertiesUpdated(final Object edgeID) {
        if (WallAttenuationModel.logger.isDebugEnabled()) {
            WallAttenuationModel.logger.debug("PolygonPropagator.edge properties updated: " + edgeID);
        }
        owner.onPolygonChanged(edgeID);
    }
}
