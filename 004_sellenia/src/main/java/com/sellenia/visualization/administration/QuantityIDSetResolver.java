/*
 * Contract for resolving source ids to a QuantityIDSet: dependencies come in through applyModules,
 * initialize builds the set, and getQuantityIDSet reads it.
 */
package com.sellenia.visualization.administration;

import com.sellenia.positioning.quantity.QuantityIDSet;

import java.util.HashMap;
import java.util.Set;

public interface QuantityIDSetResolver {
  void initialize(Set physicalSignalSourceIdSet);
  QuantityIDSet getQuantityIDSet();

  void applyModules(HashMap modules);
}
