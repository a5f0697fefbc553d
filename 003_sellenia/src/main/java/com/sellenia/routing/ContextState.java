package com.sellenia.routing;

/**
 * Per-frame analysis state of a context event creator: the contexts visited in the current frame
 * and the latest time seen.
 */
public interface ContextState {

    /** Forgets the contexts visited, as at the start of a frame. */
    void reset();

    /** True when no context has been visited since the last reset. */
    boolean isExhausted();

    /** Marks a visited context at the given time. */
    void mark(int contextIndex, long time);

    /** Latest time marked, -1 when nothing was marked. */
    long getLastTime();

    int getMarkedCount();

    int getMarked(int ordinalPosition);
}
