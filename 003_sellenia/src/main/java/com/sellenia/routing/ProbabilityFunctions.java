package com.sellenia.routing;

/**
 * Interface describing functions that can be used to compute
 * the probability of an event.
 */

public interface ProbabilityFunctions {
    
    /**
     * Compute the probability of getting a value between min and max.
     * 
     * @param min minimum value probability is computed for
     * @param max maximum value probability is computed for
     * @return probability
     */
    double probabilityBetween(double min,double max);
    
    /**
     * @param start
     * @return probability
     */
    double cumulativeProbability(double start);
    
    /**
     * Log-scale form of probabilityBetween, taking the same min and max.
     */
    double logProbabilityBetween(double min,double max);
    
    /**
     * Log-scale form of cumulativeProbability, taking the same start.
     */
    double logCumulativeProbability(double start);
    
}
