/*
 * Callback test for points; returning false ends the enclosing scan.
 */
package com.sellenia.walldetection;

import com.sellenia.math.IDPoint;

public interface PointPredicate
{
    public boolean accepts(IDPoint point);
}
