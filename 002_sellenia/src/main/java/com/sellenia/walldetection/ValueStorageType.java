package com.sellenia.walldetection;

/**
 * How the numeric models keep the values of a point. DEFAULT keeps the full weighted statistics
 * of every signal; AVERAGE keeps one sample per signal, its average, when the value is finished.
 */
public enum ValueStorageType {
    DEFAULT,
    AVERAGE
}
