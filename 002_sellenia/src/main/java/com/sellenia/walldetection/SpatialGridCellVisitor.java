/*
 * Callback that SpatialGrid runs once for each grid cell index a search range covers.
 */
package com.sellenia.walldetection;

import com.sellenia.util.collections.IntPair;

interface SpatialGridCellVisitor {
    void visitCell(IntPair cell);
}
