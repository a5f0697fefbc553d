package com.sellenia.util.id;

/**
 * Hands out the ids 0, 1, 2, ... for use by one thread.
 */
public class UnsynchronizedIdManager implements IdManager {

    private int next;

    public int createId() {
        return next++;
    }
}
