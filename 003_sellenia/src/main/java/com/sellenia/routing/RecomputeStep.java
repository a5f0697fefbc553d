/*
 * Declares a step that is prepared with slot groups, computes an index from slot, distances and
 * motion, and derives PathNodes.
 */
package com.sellenia.routing;

public interface RecomputeStep
{

  void prepare(SlotGroup[] buckets);

  int computeIndex(int parentSlot, int currentDistance, int parentDistance, boolean isMoving, BeliefSearchState buffer);

  PathNode apply(PathNode parent, SampleHistory instance, BeliefSearchState buffer);

  PathNode applyScaled(PathNode parentQuant, double step, BeliefSearchState buffer);

}
