package com.sellenia.coverage;

/**
 * Receives a {@link HypothesisCache} holding calculated values.
 */
public interface ResultListener {

    /**
     * Called with the cache holding the calculated values.
     */
    public void handle(HypothesisCache values);

}
