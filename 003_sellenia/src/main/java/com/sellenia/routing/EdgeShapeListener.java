/*
 * Turns added edges into weighted polygons, caches each one on the owning propagator and passes it
 * on for handling; removals and updates do nothing.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Polygon;
import com.sellenia.plane.EdgePolygonListener;

class EdgeShapeListener implements EdgePolygonListener {
	final BasePolygonPropagator owner;
	
	EdgeShapeListener(BasePolygonPropagator owner){
		this.owner = owner;
	}
    public void allEdgesRemoved() {
    }

    public void edgeAdded(Object wallKey) {
        Polygon polygon = owner.polygonProvider.getEdgePolygon(wallKey);
        if (polygon != null && polygon.isOK()) {
            double attenuation = owner.edgeInfoProvider.getEdgeAbsorption(wallKey);
            double wallWidth = owner.edgeInfoProvider.getEdgeWidth(wallKey);
            // The second weight is zero and the last term is 2.5 times the wall width, so a width
            // of 0.2 gives 0.5.
            WeightedPolygon wp = new WeightedPolygon(polygon, attenuation, 0d, 2.5d*wallWidth);
            WeightedPolygon box = (WeightedPolygon) owner.edgeCache.put(wallKey, wp);
            // handlePolygon runs only when put returns null; a non-null return still leaves the
            // new polygon cached but skips handling.
            if (box == null)
                owner.handlePolygon(wallKey, wp);
        }
    }

    public void edgeRemoved(Object wallKey) {
    }

    public void edgeUpdated(Object wallKey) {
    }
}
