package com.sellenia.walldetection;

import com.sellenia.math.DoubleTriplet;

import java.util.Map;

/**
 * Greedy evaluator for one band's spread. Each area is scored by its closest fulfilled neighbor
 * that has radios left and whose overlap stays below the threshold.
 */
class CoverageSpreader implements GreedyEvaluator<Integer> {
    
    private final NeighborLookup neighborhoodModel;
    private final OverlapCalculator overlapCalculator;
    private final OverlapContext overlapContext;
    
    private Map<Integer, GreedyCandidate> nodes;
    
    public CoverageSpreader(NeighborLookup neighborhoodModel, OverlapCalculator overlapCalculator) {
        this.neighborhoodModel = neighborhoodModel;
        this.overlapCalculator = overlapCalculator;
        this.overlapContext = this.overlapCalculator.createContext();
    }
    
    @Override
    public void prepare(Map<Integer, GreedyCandidate> entries, GreedyState state, GreedyContext context) {
        // Keeps a reference to the caller's map rather than a copy; later calls look nodes up in
        // it and expect SpreadNode values.
        this.nodes = entries;
    }
    
    /**
     * Performs neighborhood analysis. The weight of a node is the inverse
     * of the lowest score among its fulfilled neighbors below the overlap threshold.
     */
    @Override
    public void updateScore(Integer key, GreedyState state, GreedyContext context) {
        
        SpreadNode node = (SpreadNode)this.nodes.get(key);
        DoubleTriplet capacity = node.source.getNumRadios();
        
        // Reset first so neighbors found in an earlier score update do not carry over.
        node.neighborSelector.reset();
        
        // Neighbor pairs whose overlap measure reaches this value are ignored.
        double overlapThreshold = 10.0;
        this.neighborhoodModel.forEachNeighbor(
            key, 

            // Search radius: half of the default radio count
            capacity.getValue()/2.0,
            (neighbor, distance) -> {

                // Skip neighbors whose overlap measure reaches the threshold
                if (this.overlapCalculator.overlap(key, neighbor, this.overlapContext) >= overlapThreshold) {
                    return;
                }

                // Only fulfilled neighbors with remaining capacity are tracked
                SpreadNode neighborNode = (SpreadNode)this.nodes.get(neighbor);
                if (neighborNode.isSkipped() && neighborNode.capacity.getValue() > 0) {
                    node.neighborSelector.update(neighbor, distance.getScale());
                }
            });

        // With no qualifying neighbor the weight keeps its previous value, which starts at 0.
        // Example: a lowest score of 4 gives a weight of 0.25.
        if (node.neighborSelector.hasValue()) {
            // Calculate weight for this spread node
            node.weight = 1.0 / node.neighborSelector.getScore();
        }
    }
    
    @Override
    public double score(
        Integer key,
        GreedyState state,
        GreedyContext context
    ) {
        
        SpreadNode node = (SpreadNode)this.nodes.get(key);
        
        return node.weight;
    }
}
