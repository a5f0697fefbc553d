package com.sellenia.routing;

import java.util.Map;

/**
 * Exposes the topology, the paths map and the slot graph used for routing.
 */
public interface GraphSolution
{

	public TopologyResult getTopology();
	
	public Map getPaths();
	
	public SlotGraph getSlotGraph();
	
}
