/*
 * Contract deciding whether a single position hypothesis is accepted.
 */
package com.sellenia.routing;

import com.sellenia.positioning.estimate.PositionHypothesis;

public interface PositionFilter {
    boolean accepts(PositionHypothesis hypothesis);
}
