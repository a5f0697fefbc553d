package com.sellenia.signalsource;

public interface SourceObservationMatcher {

    /**
     * The grouper lists EXACT_MATCH results ahead of NEAR_MATCH results and drops NO_MATCH.
     */
    enum Quality {
        EXACT_MATCH, NEAR_MATCH, NO_MATCH;
    }
    
    /**
     * Returns the relevance of this matcher for a given observation.
     * 
     * @param toMatch new observation to be matched with a model observation.
     * @return <code>true</code> if the matcher would have something useful to return when used to compare the observation to another.
     * @see #matches(SourceObservation, SourceObservation) 
     */
    boolean isApplicable(SourceObservation toMatch);
    
    /**
     * Tests whether two observations can be implicitly associated using the algorithm 
     * implemented by this class.
     * 
     * @param toMatch new observation to be matched with a model observation.
     * @param reference model observation to be matched.
     * @return An enumerated value indicating the confidence of the match.
     */
    Quality matches(SourceObservation toMatch, SourceObservation reference);
}
