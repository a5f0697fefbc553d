/*
 * Contract for picking sets whose items cover a required share of all items, with a chainable
 * coverage setting.
 */
package com.sellenia.walldetection;

import java.util.Map;
import java.util.Set;

public interface SetCoverAlgorithm<Item, SetReference> {
    Set<SetReference> solve(Map<SetReference, Set<Item>> input);
    SetCoverAlgorithm<Item, SetReference> withCoverageRatio(double requiredCoverage);
}
