/*
 * Decides for each slot whether a value is accepted. It passes the slot's map point, its first
 * context and the slot's context list to the route search state, and returns what addTargets
 * returns.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

import java.util.List;
import java.util.Map;

class ContextRouteFilter implements ValueAcceptor {
    final ProbabilityWeightedNearestFinder topology;
    final Map contextsById;
    final RouteSearchState pathCalculator;

    ContextRouteFilter(ProbabilityWeightedNearestFinder topology, Map contextsById, RouteSearchState pathCalculator) {
        this.topology = topology;
        this.contextsById = contextsById;
        this.pathCalculator = pathCalculator;
    }

    @Override
    public boolean accepts(int slotId, double value) {
        List contexts = (List) contextsById.get(slotId);
        Slot slot = topology.topology.getSlot(slotId);
        TaggedMapPoint mapPoint = slot.getMapPoint();
        long[] slotContexts = slot.getContexts();
        // The route id stays -1 when the slot carries no contexts. Otherwise only the first
        // context id is used.
        long routeId = -1;
        if ( slotContexts != null && slotContexts.length > 0 ) {
            routeId = slotContexts[0];
        }

        return pathCalculator.addTargets(mapPoint, routeId, contexts, value);

    }
}
