/*
 * Collects named scores, scales each by the current weights and picks the name whose weighted
 * value is smallest. setWeights must be called before add, because add multiplies by the weights
 * without a null check. A later add with the same name replaces the earlier scores.
 */
package com.sellenia.walldetection;

import com.sellenia.math.DoubleTriplet;
import com.sellenia.util.MinScoreSelector;

import java.util.HashMap;
import java.util.Map;

public class BestCandidateCollector {
    private final Map<String, DoubleTriplet> scores = new HashMap<>();
    private final Map<String, DoubleTriplet> weightedScores = new HashMap<>();
    private ApPatternSpec weights;

    public void setWeights(ApPatternSpec weights) {
        this.weights = weights;
    }

    public void add(String name, DoubleTriplet score) {
        // NaN scores are dropped here, so they can never be chosen as best.
        if (score.isNaN()) {
            return;
        }
        DoubleTriplet adjustedScore = score.multiply(weights.getScale());
        weightedScores.put(name, adjustedScore);
        scores.put(name, score);
    }

    public BestCandidateResult best() {
        String bestName = bestKey();
        return new BestCandidateResult(bestName, scores.get(bestName), weightedScores.get(bestName));
    }

    private String bestKey() {
        MinScoreSelector m = new MinScoreSelector();
        for (Map.Entry<String, DoubleTriplet> kv : weightedScores.entrySet()) {
            m.update(kv, kv.getValue().getValue());
        }
        if (m.hasValue()) {
            // return best name
            return ((Map.Entry<String, DoubleTriplet>) m.get()).getKey();
        }
        // A null name here gives best() a result with a null name and null scores.
        return null;
    }
}
