package com.sellenia.debug;

/**
 * A workspace that can write debug output while an algorithm runs.
 */
public interface DebugWorkspace {

    /**
     * @return whether debug output is written
     */
    boolean isDebugEnabled();
}
