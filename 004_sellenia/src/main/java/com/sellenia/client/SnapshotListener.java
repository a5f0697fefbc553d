/*
 * Callback that receives the interface lists from after and before each snapshot rebuild.
 */
package com.sellenia.client;

import java.util.List;

public interface SnapshotListener {
    void snapshotUpdated(List<ScanningInterface> newList, List<ScanningInterface> oldList);
}
