/*
 * Keeps the state that positioning models share once a topology is applied. applyTopology stores
 * the topology, builds a RouteIndex from the map manager, and takes the coordinate system manager
 * only from a floor-based model service, so subclasses see null fields until the first call.
 */
package com.sellenia.coverage;

import com.sellenia.routing.RouteIndex;
import com.sellenia.routing.DiscreteTopologyLike;
import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.model.filter.FloorBasedModelService;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

public abstract  class AbstractPositioningModel implements  TopologyUpdater {

    protected RouteIndex positionHelper;
    protected DiscreteTopology topology;
    protected CoordinateSystemManager coordinateSystems = null;

    @Override
    public void applyTopology(DiscreteTopology topology, DiscreteTopologyLike mapManager, ModelService floorBasedModel) {
        this.topology = topology;
        this.positionHelper = new RouteIndex( mapManager );

        // Any other model service, null included, leaves coordinateSystems at its previous value
        // instead of clearing it.
        if ( floorBasedModel instanceof FloorBasedModelService ) {
            this.coordinateSystems = ( (FloorBasedModelService) floorBasedModel ).getCoordinateSystemManager();
        }
    }

}
