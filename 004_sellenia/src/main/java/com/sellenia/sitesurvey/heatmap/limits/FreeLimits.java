/*
 * Holds an arbitrary set of limit values, sorted ascending with duplicates removed, and offers
 * factories that build them from an evenly divided interval or from an array of ranges. getRange
 * and getRangeCount read the stored list directly, while toRanges still uses the base class cache.
 * listLimits hands out a copy, so callers cannot change the stored values.
 */
package com.sellenia.sitesurvey.heatmap.limits;

import com.sellenia.coverage.SimpleRange;
import com.sellenia.visualization.Range;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class FreeLimits extends AbstractLimits {

    private final List<Double> limits;

    private static void appendValues(List<Double> levelValues, double base, double increment, int levels) {
        for(int i = 0; i < levels+1; i++) {
            levelValues.add(base+increment*i);
        }
    }
    
    public static Limits createLimitsWithinInterval(double min, double max, int bins) {
        return new FreeLimits(createLimitValuesWithinInterval(min, max, bins));
    }
    
    public static List<Double> createLimitValuesWithinInterval(double min, double max, int bins) {
        final List<Double> levelValues = new ArrayList<Double>();
        // Yields bins plus one values; min 0, max 10 and bins 4 give 0, 2.5, 5, 7.5, 10.
        double increment = (max-min)/bins;
        appendValues(levelValues, min, increment, bins);
        return levelValues;
    }

    public static Limits fromRanges(Range[] limits) {
        List<Double> values = new ArrayList<Double>(limits.length+1);
        for(Range range : limits) {
            values.add(range.getLowerBound());
        }
        // Only the lower bound of each range is kept, plus the upper bound of the last one, so the
        // ranges are taken to be contiguous and the array must not be empty.
        values.add(limits[limits.length-1].getUpperBound());
        return new FreeLimits(values);
    }

    public FreeLimits(List<Double> levelValues) {
        // The TreeSet sorts the values and removes duplicates, so input 5, 1, 5 is stored as 1, 5.
        limits = new ArrayList<Double>(new TreeSet<Double>(levelValues));
    }

    @Override
    public int getRangeCount() {
        if(limits.size() < 2) return 0;
        return limits.size()-1; 
    }

    @Override
    public Range getRange(int index) {
        // Valid indexes run from 0 to getRangeCount minus one.
        return new SimpleRange(limits.get(index), limits.get(index+1));
    }

    @Override
    public List<Double> listLimits() {
        return new ArrayList<Double>(limits);
    }

    @Override
    public int hashCode() {
        return limits.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!obj.getClass().equals(this.getClass())) {
            return false;
        }
        FreeLimits that = (FreeLimits) obj;
        return that.limits.equals(this.limits);
    }
    
    @Override
    public String toString() {
        return  limits.toString();
    }
}
