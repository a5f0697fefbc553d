package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;

/**
 * Settings of the naive Bayes slot probability builder, read from its "algorithm" element:
 * the scale of the random boost given to prior observations and the exponent (weight) of the
 * boost. A weight of 0 disables the boost. Missing elements keep the defaults.
 */
public class NaiveBayesSettings {

    /** Share of a prior observation that is boosted, 0..1. */
    double scale = 1.0;

    /** Exponent of the random boost; 0 disables it. */
    double priorWeight = 0.0;

    public void configure(Configuration configuration) {
        scale = configuration.getChild("scale").getValueAsFloat((float) scale);
        priorWeight = configuration.getChild("priorWeight").getValueAsFloat((float) priorWeight);
    }
}
