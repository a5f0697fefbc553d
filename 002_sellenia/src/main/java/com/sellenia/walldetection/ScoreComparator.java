/*
 * Orders candidate ids by the optimizer's current scores, highest first; since Double.compare
 * ranks NaN above every number, NaN scores come first.
 */
package com.sellenia.walldetection;

import java.util.Comparator;

class ScoreComparator implements Comparator {
    final GreedyOptimizer optimizer;

    ScoreComparator(GreedyOptimizer optimizer) {
        this.optimizer = optimizer;
    }

    public int compare(Object id1, Object id2) {
        // use -1 to reverse order - highest scores first

        return -Double.compare(optimizer.evaluator.score(id1, optimizer, optimizer.context),
                optimizer.evaluator.score(id2, optimizer, optimizer.context));
    }
}
