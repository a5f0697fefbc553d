/*
 * Declares one accessor that supplies a ScoreFunction3 to callers.
 */
package com.sellenia.routing;

public interface SlotProvider {
    public ScoreFunction3 getSlots();

}
