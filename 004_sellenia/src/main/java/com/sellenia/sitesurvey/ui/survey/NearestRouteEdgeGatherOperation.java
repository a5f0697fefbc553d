/*
 * Reduction step that keeps the route edge nearest to a position. Edges that are not between maps
 * come first. After that, edges with both route points on the position's map beat edges without
 * them. Only then does distance decide, through memo.isCloserToPosition.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.functors.GatherOperation;
import com.sellenia.sitesurvey.model.survey.route.RouteEdge;
import com.sellenia.survey.model.map.Position;

public class NearestRouteEdgeGatherOperation implements
    GatherOperation<RouteEdge, RouteEdge> {

    private final Position position;

    public NearestRouteEdgeGatherOperation(Position position) {
        this.position = position;
    }

    @Override
    public RouteEdge perform(RouteEdge memo, RouteEdge value) {
        // An edge between maps never wins over an edge that is not between maps.
        if (value.isBetweenMaps())
            return memo;
        if (memo.isBetweenMaps())
            return value;
        // When neither edge has both points on the map, this returns memo, so the earlier edge is
        // kept.
        if (!value.hasBothRoutePointsOnMap(position.getMap()))
            return memo;
        if (!memo.hasBothRoutePointsOnMap(position.getMap()))
            return value;

        // If memo is not reported as closer, value replaces it.
        if (memo.isCloserToPosition(position, value))
            return memo;
        return value;
    }

}
