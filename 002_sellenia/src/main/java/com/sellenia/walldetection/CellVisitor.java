/*
 * Callback run once for each grid cell key that a grid walk selects.
 */
package com.sellenia.walldetection;

import com.sellenia.util.collections.IntPair;

interface CellVisitor
{
    public void visit(IntPair key);
}
