/*
 * A positioning system module that creates a DiscreteTopologyLike from a given ModelService.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.system.PositioningSystemModule;

public interface TopologyModelModule extends PositioningSystemModule {
	DiscreteTopologyLike createTopology(ModelService modelService);

}
