package com.sellenia.positioning.estimate.imp;

import com.sellenia.positioning.estimate.PositionHypothesis;

import java.util.Comparator;

/**
 * Orders position hypotheses by descending probability, so the most probable comes first.
 */
public class HypothesisProbabilityComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        double p1 = ((PositionHypothesis) o1).getProbability();
        double p2 = ((PositionHypothesis) o2).getProbability();
        return Double.compare(p2, p1);
    }
}
