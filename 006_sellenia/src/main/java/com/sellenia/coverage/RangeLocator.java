/*
 * Contract for finding the index of the range that contains a value; BoundaryRangeLocator is one
 * implementation.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

public interface RangeLocator
{
    int indexOf(double value, Range[] ranges);
}
