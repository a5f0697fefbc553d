package com.sellenia.routing;

public interface ResultListener3  {

    /**
     * Receives each result as a ScanSource container.
     */
    void notifyResult(ScanSource container);
}
