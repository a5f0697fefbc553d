/*
 * Mutable record tying a RecomputeStep owner to a ScoreFunction and a weight; index stays 0 until
 * assigned.
 */
package com.sellenia.routing;

public class PendingItem {

    public PendingItem(RecomputeStep owner, ScoreFunction target,
                        double weight) {
        this.owner = owner;
        this.target = target;
        this.weight = weight;
    }

    int index;
    RecomputeStep owner;
    ScoreFunction target;
    double weight;
}
