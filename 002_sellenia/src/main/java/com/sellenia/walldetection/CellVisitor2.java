package com.sellenia.walldetection;

import com.sellenia.util.collections.IntPair;

/**
 * Called once for each cell key that forEachCell walks over.
 */
interface CellVisitor2 {
    void visitCell(IntPair cell);
}
