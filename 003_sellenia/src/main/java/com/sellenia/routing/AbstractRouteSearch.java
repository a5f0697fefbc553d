/*
 * Builds and extends chains of PathNode steps for a route search over a set of slot groups.
 * createRoute starts a chain from a pooled node, apply grows one step from an existing node, and
 * sampleBucket draws a bucket index from the belief weights. Each node either method returns is
 * retained and appended to the shared BeliefSearchState, which also supplies the random draws and
 * the slot ids.
 */
package com.sellenia.routing;

public abstract class AbstractRouteSearch
  implements RecomputeStep
{
  protected SlotGroup[] cells;
  protected int maxSteps = 5;
  protected int maxRetries = 3;
  protected int minSteps = 1;
  protected float threshold = 0.0F;

  protected PairComparator comparator = PairComparator.DEFAULT;
  
  @Override
  public void prepare(SlotGroup[] cells)
  {
    this.cells = cells;
  }

  public void setComparator(PairComparator comparator)
  {
    this.comparator = comparator;
  }
  
  protected PathNode createRoute(int sensorIndex, int sectorOffset, byte modelIndex, BeliefSearchState state)
  {
    // Returns null once the state has no unprocessed slot left, so callers must handle the end of
    // the search.
    if (state.isAllProcessed()) {
      return null;
    }

    PathNode node = state.sensors[sensorIndex].acquire();
    node.setSlot(state.nextProcessed());

    node.setBucketOffset((byte)sensorIndex, (byte)sectorOffset);

    node.setMark(modelIndex);
    node.setParent(null);
    node.setWeight((short)1);

    node.retain();
    state.appendLastNode(node);

    return node;
  }

  @Override
  public PathNode apply(PathNode init, SampleHistory row, BeliefSearchState searchState)
  {
    // Draws up to maxRetries indices, looking for one whose row value equals the current node's
    // value; if none matches, the last draw is kept.
    int value = row.values[init.getMark()];
    int tries = 0;
    int chosen;
    do {
      chosen = searchState.selectedIndex();
      tries++; if (row.values[chosen] == value)
        break;
    }
    while (tries < this.maxRetries);

    // Walks up the parent chain while each random draw stays below threshold, so a higher
    // threshold backs off further before branching.
    for (;
      (init.getParent() != null) && 
      (searchState.nextDouble() < this.threshold); 
      init = init.getParent());
    double distance = row.intervals[chosen] - row.intervals[init.getMark()];

    PathNode node = searchState.sensors[init.getBucket()].acquire();
    short slotId = searchState.nextProcessed();

    node.copyCostFrom(init);
    node.setSlot(slotId);
    node.setMark((byte)chosen);

    node.setBucketOffset(init.getBucket(), init.getOffset());
    node.setParent(init);
    node.setWeight((short)1);

    PathNode candidate = searchState.sectors[init.getBucket()].applyScaled(node, distance, searchState);

    if (!this.comparator.test(init.getCost(), candidate.getCost())) {
      candidate.setCost(-1);
    } else {
      candidate.setCost(this.comparator.compare(init.getCost(), candidate.getCost()));
    }

    searchState.appendLastNode(candidate);
    candidate.retain();
    
    return candidate;
  }

  protected byte sampleBucket(BeliefSearchState searchState)
  {
    double[] beliefs = searchState.getScratchB();

    double r = searchState.nextDouble();
    double total = 0.0D;
    // Roulette selection over cumulative beliefs: with beliefs {0.2, 0.5, 0.3} and r = 0.6, the
    // running sum first reaches r at index 1. If r exceeds the full sum, bucket 0 is returned.
    for (int i = 0; i < beliefs.length; i++) {
      total += beliefs[i];
      if (r <= total) {
        return (byte)i;
      }
    }

    return 0;
  }
}
