/*
 * Pairs a required access-point count with a signal-strength interval whose lower bound is
 * inclusive and whose upper bound is exclusive, unless the range is checked as the last range.
 */
package com.sellenia.sitesurvey.heatmap.type.locationCoverage;

public class DominantSignalOverlapRange {
    
    private final int accessPoints;
    private final double lowerBound;
    private final double upperBound;
    
    public DominantSignalOverlapRange(int accessPoints, double lowerBound) {
        // Without an upper bound, Double.MAX_VALUE is used, so any finite value at or above the
        // lower bound is included.
        this(accessPoints, lowerBound, Double.MAX_VALUE);
    }
    
    public DominantSignalOverlapRange(int accessPoints, double lowerBound, double upperBound) {
        super();
        this.accessPoints = accessPoints;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public int getAccessPoints() {
        return accessPoints;
    }

    public boolean includes( double value ) {
        return lowerBound <= value  && value < upperBound;
    }
    
    public boolean includesAsLastRange( double value ){
	// Also accepts the upper bound itself, closing the interval; for example, a range from -75 to
	// -40 then accepts -40.
	return includes(value)  || value  == upperBound;
    }

     @Override
    public String toString() {
	StringBuffer buff = new StringBuffer();
	buff.append("accessPoints="+accessPoints+" , lowerBound="+lowerBound+" , upperBound="+upperBound);
	return buff.toString();
    }

}
