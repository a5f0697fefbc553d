/*
 * Contract for applying a discrete topology, together with its model and a ModelService, and then
 * handing out the resulting AreaProvider through getResult.
 */
package com.sellenia.coverage;

import com.sellenia.routing.DiscreteTopologyLike;
import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

public interface TopologyUpdater {

    void applyTopology(DiscreteTopology topology, DiscreteTopologyLike model, ModelService modelService );

    AreaProvider getResult();

}
