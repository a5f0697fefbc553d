package com.sellenia.coverage;

import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.model.filter.FloorBasedModelService;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

public abstract  class AbstractPositioningModel implements  TopologyUpdater {

    protected MapSlotResolver positionHelper;
    protected DiscreteTopology topology;
    protected CoordinateSystemManager coordinateSystems = null;

    @Override
    public void applyTopology(DiscreteTopology topology, PositioningModel mapManager, ModelService floorBasedModel) {
        this.topology = topology;
        this.positionHelper = new MapSlotResolver( mapManager );

        // Coordinate systems are replaced only for a FloorBasedModelService. Any other service
        // keeps the previous value, initially null.
        if ( floorBasedModel instanceof FloorBasedModelService ) {
            this.coordinateSystems = ( (FloorBasedModelService) floorBasedModel ).getCoordinateSystemManager();
        }
    }

}
