package com.sellenia.routing;

/**
 * Single-method callback; notifyResult hands the listener a ScanSource container.
 */
public interface ScanListener  {

    void notifyResult(ScanSource container);
}
