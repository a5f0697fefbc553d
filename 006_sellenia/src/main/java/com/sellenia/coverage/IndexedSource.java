/*
 * Source that provides a snapshot of indexed items and an index.
 */
package com.sellenia.coverage;

import com.sellenia.routing.IndexedItems;
public interface IndexedSource {

    IndexedItems getSnapshot();

    int getIndex();

}
