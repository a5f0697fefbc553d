/*
 * Proposes a move by choosing uniformly among the routes the PropagationContext lists for the
 * current position at a fixed depth, and writes the chosen route's last slot id into the proposal.
 */
package com.sellenia.routing;

import java.util.Random;

public class RandomTransitionSampler implements PairVisitor {
  private Random random = new Random();

  private PropagationContext neighborMap;

  private int depth;

  public RandomTransitionSampler(PropagationContext statistics, int step) {
    this.neighborMap = statistics;
    depth = step;
  }

  @Override
  public void visitPair(AccumulatingValue qPosition, AccumulatingValue qProposal) {
    
    IntValueHolder position = (IntValueHolder) qPosition;
    IntValueHolder proposal = (IntValueHolder) qProposal;
    int neigh = neighborMap.getAttenuation(position.value, depth);
    // When the neighbour count is zero or negative, the proposal is combined with the current
    // position instead of being moved.
    if (neigh <= 0)
      proposal.combine(position);
    else {
      // pick a random neighbour as the proposal
      int n = random.nextInt(neigh);
      SlotRoute next = neighborMap.getNode(position.value, n);
      proposal.setValue(next.lastSlot().getID());
    }
  }
}
