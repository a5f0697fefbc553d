package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.service.QuantityService;

/**
 * Declares access to a discrete topology and a quantity service, plus per-slot values, weights and
 * a cost between two int slot indices. EMPTY is one shared instance, a DelegatingQuantityModel
 * constructed with null.
 */
public interface TopologyModel 
{
	public DiscreteTopology getTopology();
	
	public QuantityService getQuantityService();

	public double costBetween( int slotA, int slotB );

	public double valueAt( int slot );

	public double weightAt( int slotB );

	static public TopologyModel EMPTY = new DelegatingQuantityModel(null); 
	
}
