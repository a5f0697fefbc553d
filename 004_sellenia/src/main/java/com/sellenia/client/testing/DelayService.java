package com.sellenia.client.testing;

import com.domainlanguage.time.TimePoint;

/**
 * Abstraction over blocking the calling thread until a given point in time.
 */
public interface DelayService {

    /**
     * Blocks current thread until time T.
     * 
     * If time T is in the past does not wait at all.
     */
    void waitUntil(TimePoint time) throws InterruptedException;

}
