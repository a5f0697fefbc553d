/*
 * Maps a value to the index of the range that holds it. Every range except the last is half-open
 * (lower inclusive, upper exclusive) and the last is closed, so a value on a shared boundary goes
 * to the higher range. For ranges [0,10) and [10,20], the value 10 gives 1, 20 gives 1 and 25
 * gives -1.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

public class BoundaryRangeLocator implements RangeLocator
{
    @Override
    public int indexOf(double value, Range[] ranges)
    {
        for (int i = 0; i < ranges.length; i++)
        {
            if (isInHalfOpenRange(value, ranges, i)
                || isInRange(value, ranges, i))
                return i;
        }
        // Reached when no range holds the value, including when the array is empty.
        return -1;
    }
    
    private boolean isInRange(double value, Range[] ranges, int i)
    {
        return isLastRange(ranges, i)
            && ranges[i].getLowerBound() <= value
            && value <= ranges[i].getUpperBound();
    }
    
    private boolean isLastRange(Range[] ranges, int i)
    {
        return i == ranges.length - 1;
    }
    
    private boolean isInHalfOpenRange(double value, Range[] ranges, int i)
    {
        return i < ranges.length - 1
            && ranges[i].getLowerBound() <= value
            && value < ranges[i].getUpperBound();
    }
}
