package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;

/**
 * Filter is used to stop/continue query and collect results and/or side effects
 */
public interface EdgeFilter<T extends Edge2D> {
    /**
     * Accept candidate or finished search
     * @return false if no more elements needs to be processed
     */
    boolean accept(T candidate);
}
