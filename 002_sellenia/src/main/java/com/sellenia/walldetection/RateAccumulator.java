package com.sellenia.walldetection;

import java.util.function.BiConsumer;

/**
 * Hands a rate sample with the probability it occurs to a visitor, unless the probability is too
 * small for the context.
 */
public class RateAccumulator {

    private final RateContextFactory.RateContext context;
    private final ChannelRateSample sample;
    private final double occurrenceProbability;

    public RateAccumulator(RateContextFactory.RateContext context, ChannelRateSample sample,
            double occurrenceProbability) {
        this.context = context;
        this.sample = sample;
        this.occurrenceProbability = occurrenceProbability;
    }

    public void accumulate(BiConsumer<ChannelRateSample, Double> visitor) {
        if (occurrenceProbability > context.getMinOccurrenceProbability() && !Double.isNaN(occurrenceProbability)) {
            visitor.accept(sample, occurrenceProbability);
        }
    }
}
