package com.sellenia.coverage;

import java.util.HashMap;
import java.util.Map;

/**
 * Sums scores per channel, keyed by boxed Integer.
 */
class ScoreAccumulator {

    int channel;
    Map scoreByChannel = new HashMap();

    /**
     * Constructor for the ScoreAccumulator object
     */
    public ScoreAccumulator(int channel) {
        this.channel = channel;
    }

    /**
     * Adds the given points to the score of the given channel.
     */
    public void addScore(int channel, double point) {
        // The first score for a channel is stored as is, and later ones are added. Example: 0.5
        // then 0.25 gives 0.75.
        Double previousPoint = ((Double) (scoreByChannel.get(channel)));

        Double newPoint;
        if (previousPoint == null)
            newPoint = point;
        else
            newPoint = previousPoint.doubleValue() + point;

        scoreByChannel.put(channel, newPoint);
    }
}
