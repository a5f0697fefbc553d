/*
 * Collects the map point of each reported slot into a list owned by the caller, in the order the
 * callbacks arrive.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.topology.discrete.Slot;

import java.util.List;

class RoutePointCollector implements SlotCallback {
    final ProbabilityWeightedNearestFinder topology;
    final List points;

    RoutePointCollector(ProbabilityWeightedNearestFinder topology, List points) {
        this.topology = topology;
        this.points = points;
    }

    @Override
    public void onSlotValue(int slotIndex, Slot slot, double value) {
        MapPoint pt = slot.getMapPoint();
        // In strict mode with coordinate systems set, the point is looked up again from its x, y
        // and map id, with a fixed third argument of 1.0.
        if ( topology.strictMode && topology.coordinateSystems != null )
            pt = topology.coordinateSystems.getMapPoint(
                pt.getX(), pt.getY(),
                1.0d, pt.getMapId() );

        points.add(pt);

        if ( topology.logger.isDebugEnabled() )
            topology.logger.debug("Route point: " + pt);
    }
}
