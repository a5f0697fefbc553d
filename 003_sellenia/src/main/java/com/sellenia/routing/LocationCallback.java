package com.sellenia.routing;

/**
 * Per-estimation state that a SlotStore keeps for one caller. The caller obtains it from the
 * store (SlotStore.getState()) and passes it back on every call; only the store that created it
 * reads its contents.
 */
public interface LocationCallback {
}
