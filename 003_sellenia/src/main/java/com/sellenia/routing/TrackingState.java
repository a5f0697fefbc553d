package com.sellenia.routing;

import com.sellenia.math.util.DoubleLookup;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

/**
 * Per-run tracking state: an estimator, a per-slot lookup, coverage entries and their map ids.
 */
public class TrackingState implements CalculationState {

  private EstimationSession estimator;
  private DoubleLookup lookup;
  private ArrayList entries = new ArrayList();
  private Set mapIds = new TreeSet();
  
  public TrackingState(EstimationSession estimator, int slotCount ) {
    this.estimator = estimator;
    // The lookup holds one entry per slot.
    this.lookup = new DoubleLookup(slotCount);
  }
  
  public EstimationSession getEstimator() {
    return estimator;
  }
  
  @Override
  public void onStep(int commonTimeSum) {
    estimator.reseed(commonTimeSum);
  }

  /** Get the current lookup.
   * 
   * @return  lookup table.
   */
  public DoubleLookup getLookup() {
    return lookup;
  }
  
  @Override
  public void onComplete() {
    // Empties all three collections so the next run starts with no entries or map ids.
    lookup.clear();
    entries.clear();
    mapIds.clear();
  }
  
  /** Adds the coverage to the entries and records its map id.
   * 
   * @param coverage The coverage
   */
  public void addEntry(GaussianCoverage coverage) {
    entries.add(coverage);
    // mapIds is a TreeSet, so repeated map ids are stored once and come back in sorted order.
    mapIds.add(coverage.getCenter().getMapId());
  }
  
  public ArrayList getEntries() {
    // Returns the live list; changes made by callers affect this state.
    return entries;
  }
  
  /** Return mapIds.
   * 
   * @return map identifiers.
   */
  public Set getMapIds() {
    return mapIds;
  }
}
