package com.sellenia.walldetection;

/**
 * Creates the context rate samples are accumulated in.
 */
public class RateContextFactory {

    /**
     * The probabilities below which a rate sample is left out.
     */
    public static final class RateContext {
        private final double minOccurrenceProbability;

        RateContext(double minOccurrenceProbability) {
            this.minOccurrenceProbability = minOccurrenceProbability;
        }

        public double getMinOccurrenceProbability() {
            return minOccurrenceProbability;
        }
    }

    /**
     * @return a context that keeps every sample with a positive probability
     */
    public RateContext create() {
        return new RateContext(0d);
    }
}
