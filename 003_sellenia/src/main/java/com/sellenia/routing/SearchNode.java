/*
 * Reusable route-search node carrying a slot, its map point, cost, parent and search state. init
 * fills the node and reset clears it; computeCost turns the shortest-path weight from this node's
 * slot to a target into a gaussianWeight result and caches up to three results by top index. init
 * does not clear that cache, so a node must be reset before it is reused for another slot.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.topology.discrete.Slot;

import java.util.Arrays;

public class SearchNode {
	
	MapPoint mapPoint;
	Slot slot;

	
	
	double cost;
	double heuristic;
	SearchNode parent;
	SearchNode successor;
	
	
	ScanDataCapsule state;
	public int depth;

	// Temporary cache used for speeding up the computation
	private double[] cachedCosts;
	
	private SearchNode next;
	
	/**
	 * Supplies the time-dependent threshold, the shortest-path cache and the static gaussianWeight
	 * used in computeCost.
	 */
	final IncrementalHypothesisRouteManager costModel;

	public SearchNode(IncrementalHypothesisRouteManager hrm) {
		costModel = hrm;
		cachedCosts = new double[3];
		next = null;
	
		reset();
	}
	
	/**
	 * Leaves depth, successor and the cost cache as they are.
	 */
	public void init(MapPoint mapPoint, Slot slot, double cost, SearchNode parent, ScanDataCapsule state) {
		
		this.mapPoint = mapPoint;
		this.slot = slot;
		this.cost = cost;
		this.heuristic = Double.NaN;
		this.parent = parent;
		this.state = state;
	}
	
	// Clears this node so that it can be reused.
	public void reset() {

		
		this.slot = null;
		this.cost = Double.NaN;
		this.heuristic = Double.NaN;
		this.parent = null;
		this.successor = null;
		this.state = null;
		depth = -1;
		
		Arrays.fill(cachedCosts, Double.NaN);
		
	}
	
	// Computes the weight for the path that contains this node
	public double computeCost(long timestamp, Slot targetSlot, int topIndex, double maxDistance,
			RouteMonitor monitor, double scale, double minDistance) {
				
		// Counted on every call, cache hits included.
		monitor.pathWeightOpCounter.updateValue(1);
		
		// Try to look it up from the local cache
		if (topIndex >=0 && topIndex < 3 &&
				!Double.isNaN(cachedCosts[topIndex])) {
			
			monitor.pathWeightCacheCounter.updateValue(1);
			
			return cachedCosts[topIndex];
		}

		double pathWeight = 0, weight = 0; 
		double distance;
		if (targetSlot.getID() != this.slot.getID()) {
			// The threshold for this timestamp is set before the path query, which fills the
			// monitor's signal processor; when it is not enabled, the fixed weight 0.000001 is
			// used.
			monitor.getRouteNetwork().setThreshold(costModel.factorySetup.valueAt(timestamp));
			costModel.shortestPathCache.setSlot(this.slot.getID(), targetSlot.getID(), false, monitor.signalProcessor);

			if (monitor.signalProcessor.isEnabled()) {

				pathWeight = monitor.signalProcessor.getWeight();
				// The path weight serves as the distance passed to gaussianWeight.
				distance = pathWeight;
				weight = IncrementalHypothesisRouteManager.gaussianWeight(maxDistance, distance, scale, minDistance);
			}
			else {
				weight = 0.000001;
			}
		}
		else {
			// Source and target are the same
			distance = 0;
			weight = IncrementalHypothesisRouteManager.gaussianWeight(maxDistance, distance, scale, minDistance);
		}
		
		if (topIndex >=0 && topIndex < 3) {
			cachedCosts[topIndex] = weight;
		}
		return weight;
	}
	
}
