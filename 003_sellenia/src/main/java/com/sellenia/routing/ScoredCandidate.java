package com.sellenia.routing;

/**
 * Candidate span that sorts ascending by weight*(1-penalty). Example: weight 0.8 with penalty 0.25
 * scores 0.6 and sorts before weight 0.7 with penalty 0, which scores 0.7. The start and end
 * indices play no part in the order, and compareTo throws ClassCastException for other types.
 */
class ScoredCandidate implements Comparable {
    
    double weight;
    double penalty;
    int startIndex;
    int endIndex;
    final ProbabilityWeightedNearestFinder owner;
    
    public ScoredCandidate(final ProbabilityWeightedNearestFinder owner, final double weight, final double penalty, int start, int end) {

        this.owner = owner;
        
        this.weight = weight;
        this.penalty = penalty;
        this.startIndex = start;
        this.endIndex = end;
    }
    
    public int compareScore(final ScoredCandidate other) {
        return Double.compare(weight*(1.0-penalty), other.weight*(1.0-other.penalty));
    }
    
    @Override
    public int compareTo(final Object o) {
        return compareScore((ScoredCandidate) o);
    }
}
