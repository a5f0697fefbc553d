package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

public class RandomWalkTransition extends SlotAllocator {
  /**
   * Chance of passing -1 to randomNeighbor instead of the current segment index.
   */
  private double stayProbability = 0.2;

  public RandomWalkTransition(DiscreteTopology topology, SlotStore store, SearchGrid[] rules, ZoneIndex index) {
    super(topology, store, rules, index);
  }

  /** Apply the transition for one particle
   * 
   * @param node       The particle data structure
   * @param delta      Scale of the move
   * @param ctx        Source of random values
   * @return the moved particle
   */
  @Override
  public PathNode applyScaled(PathNode node, double delta, BeliefSearchState ctx) {
    RouteNodeState origin = (RouteNodeState) node;
    // node.getOffset() must be a valid index into rules.
    SearchGrid rule = rules[node.getOffset()];
    short transitionCode = origin.segmentIndex;
    // E.g. a draw of 0.15 is below 0.2, so -1 is used; 0.5 keeps the segment index.
    double luck = ctx.nextDouble();
    if(luck < stayProbability) {
      transitionCode = -1;
    }      
    short direction = rule.randomNeighbor(transitionCode, ctx);
    // Move to a destination
    origin.toSlotId += delta * rule.jitterX(direction, ctx);
    origin.contextId += delta * rule.jitterY(direction, ctx);
    origin.segmentIndex = direction;
    return origin;
  }

}
