package com.sellenia.util.id;

/**
 * Hands out ids unique within its scope.
 */
public interface IdManager {

    /** @return an id not handed out before. */
    int createId();
}
