/*
 * Decides whether one ordered set of signal-strength ranges is satisfied by the values fed to it.
 * add records each quantity ID in the range whose bounds include its value. matches then walks the
 * ranges in list order, checking that each range's required access-point count is met. Counts left
 * over from an earlier range are carried into later ones.
 */
package com.sellenia.sitesurvey.heatmap.type.locationCoverage;

import com.sellenia.visualization.LocationCoverageLevelMatcher;

import java.util.List;
import java.util.TreeSet;

public class DefaultLocationCoverageLevelMatcher implements LocationCoverageLevelMatcher {

    private final List<DominantSignalOverlapRange> ranges;
    private final int[] matchesPerRange;
    
    /**
     * Quantity IDs that have already been tallied; each quantity is counted
     * at most once, in the first range that includes its value.
     */
    private final TreeSet<Integer> quantitiesAlreadyUsed = new TreeSet<Integer>();
    
    public DefaultLocationCoverageLevelMatcher(List<DominantSignalOverlapRange> ranges) {
        this.ranges = ranges;
        this.matchesPerRange = new int[this.ranges.size()];
    }

    @Override
    public boolean matches() {
        
        // Surplus from earlier ranges covers later ones. Example with ranges [1 AP from -55] and
        // [2 APs from -75], both open above: the values -50 and -70 give counts [1,1]; range 0
        // needs 1 and leaves 0, and range 1 has 1+0 < 2, so the result is false. Adding -52 gives
        // [2,1]; the surplus of 1 plus 1 meets 2, so the result is true.
        int remainingAccessPoints = 0;
        for ( int rangeIndex=0; rangeIndex < ranges.size(); rangeIndex++ ) {
            int requiredAccessPointCount = requiredAccessPointCount(rangeIndex);
            int availableAccessPointCount = matchingAccessPointCount(rangeIndex) + remainingAccessPoints;
            if (availableAccessPointCount < requiredAccessPointCount) {
                return false;
            } else {
                remainingAccessPoints = availableAccessPointCount - requiredAccessPointCount;
            }
        }
        return true;
    }

    private  int matchingAccessPointCount(int rangeIndex) {
        return matchesPerRange[rangeIndex];
    }

    private  int requiredAccessPointCount( int rangeIndex ) {
        return ranges.get(rangeIndex).getAccessPoints();
    }

    @Override
    public void add(int quantityID, double value ) {
        // With no ranges nothing is tallied, and matches returns true because its loop has nothing
        // to check.
        if (ranges.size()==0) {
            return;
        }
        
        int lastRangeIndex = ranges.size() - 1;
        
        // Every range but the last uses the half-open lower <= value < upper test.
        for ( int i=0; i<lastRangeIndex; i++ ) {
            if ( ranges.get(i).includes(value) ) {
                tally(quantityID,i);
            }
        }
        // The last range also accepts a value equal to its upper bound, so its top end is closed.
        if ( ranges.get(lastRangeIndex).includesAsLastRange(value) ) {            
            tally(quantityID,lastRangeIndex);            
        }
    }

    /**
     * Once an ID is recorded, later add calls for it are ignored even when the value differs.
     */
    private void tally( int quantityID, int rangeIndex ) {
        if ( isNewQuantity(quantityID) ) {
            matchesPerRange[rangeIndex]++;
            quantitiesAlreadyUsed.add(quantityID);
        }
    }

    private boolean isNewQuantity( int quantityID ) {
        return !quantitiesAlreadyUsed.contains(quantityID);
    }

    @Override
    public String toString() {
        
        StringBuilder sb = new StringBuilder();
        
        sb.append("My ranges are : \n");
        
        for ( int i=0; i<ranges.size(); i++){
            sb.append((ranges.get(i)).toString());
        }
        
        for (int i=0; i<matchesPerRange.length; i++) {
            sb.append("\n\tcount["+ i + "]=" +matchesPerRange[i]+" , ");
        }
        return sb.toString();
    }

}
