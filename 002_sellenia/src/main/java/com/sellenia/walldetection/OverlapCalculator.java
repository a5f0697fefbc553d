package com.sellenia.walldetection;

public interface OverlapCalculator {
    
    /**
     * Pass contexts only to the calculator that created them, because PairwiseOverlapCalculator
     * casts them to its own type.
     */
    OverlapContext createContext();
    
    /**
     * Overlap quality estimate between two areas.
     * 
     * @param overlapAreaId            First area
     * @param neighborId               Second area
     * @param uncastContext            Context created by {@link #createContext()}
     * @return                         Area overlap measure
     */
    double overlap(int overlapAreaId, int neighborId, OverlapContext uncastContext);
    
}
