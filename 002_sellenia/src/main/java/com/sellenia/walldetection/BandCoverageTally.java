/*
 * Holds one frequency band's planning areas as SpreadNode entries keyed by area id and counts how
 * many were recorded as fulfilled. Callers record every area first, then check hasFulfilled, then
 * call spread, which runs a greedy optimizer with a CoverageSpreader evaluator over the nodes.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.util.Counter;
import com.sellenia.wifi.FrequencyBand;

import java.util.HashMap;
import java.util.Map;

/**
 * Single frequency band greedy evaluation state.
 */
class BandCoverageTally {
    
    private Map<Integer, GreedyCandidate> entries = new HashMap<>();
    
    private final Counter fulfilledCounter = new Counter();
    
    private NeighborLookup neighborhoodModel;
    
    public BandCoverageTally(FrequencyBand band, NeighborLookup neighborhoodModel) {
        this.neighborhoodModel = neighborhoodModel;
    }
    
    public void record(PlanningAreaComposite area, BandRequirementEstimate estimate, boolean isFulfilled) {
        // Keyed by area id, so recording the same area twice replaces its node, while the counter
        // below still counts both calls.
        this.entries.put(area.getPlanningAreaId(), new SpreadNode(area.getPlanningAreaId(), estimate, isFulfilled));
        this.fulfilledCounter.update(isFulfilled ? 1 : 0);
    }
    
    public Map<Integer, BandRequirementEstimate> spread(OverlapCalculator overlapCalculator) {
        
        GreedyAlgorithm<Integer> optimizer = 
            new GreedyOptimizer<>();
        
        optimizer.init(entries, new CoverageSpreader(neighborhoodModel, overlapCalculator), null);
        optimizer.run();
                
        // Retrieve spread results
        Map<Integer, BandRequirementEstimate> result = new HashMap<>();
        // Capacities are read from the node objects in entries after the run, and each is paired
        // with its node's original estimate as the source.
        for (Map.Entry<Integer, GreedyCandidate> entry : this.entries.entrySet()) {
            SpreadNode node = (SpreadNode)entry.getValue();
            result.put(entry.getKey(), new BandRequirementEstimate(node.capacity, node.source));
        }
        
        return result;
    }
    
    public boolean hasFulfilled() {
        return fulfilledCounter.getValue() > 0;
    }
    
}
