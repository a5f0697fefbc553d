package com.sellenia.walldetection;

import com.sellenia.util.Counter;

public interface GraphCycleCleaner extends CycleFilter {
    /**
     * @param counter
     *            Used when creating new cycle id's
     */
    public void setCounter(Counter counter);
}
