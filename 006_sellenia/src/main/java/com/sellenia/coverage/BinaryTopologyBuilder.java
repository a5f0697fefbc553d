/*
 * Positioning model that records the discrete topology applied to it and yields a
 * RangeAreaCollector over itself as its result.
 */
package com.sellenia.coverage;

import com.sellenia.routing.DiscreteTopologyLike;
import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

public class BinaryTopologyBuilder extends AbstractPositioningModel {

	

	

    public BinaryTopologyBuilder() {
    }


	
    @Override
    public void applyTopology(DiscreteTopology topology,
                            DiscreteTopologyLike model, ModelService modelService) {
        super.applyTopology(topology, model, modelService);
        this.topology = topology;
    }

  
	
	@Override
	public AreaProvider getResult() {
		// Each call returns a new collector bound to this model, not a cached one.
		return new RangeAreaCollector(this);
	}
		

	
}
