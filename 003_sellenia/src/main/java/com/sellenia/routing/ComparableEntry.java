package com.sellenia.routing;

/**
 * Pairs a comparable value with a flag.
 */
class ComparableEntry {
    /**
     * Plain holder whose fields are package-visible and can change after construction.
     */
    Comparable value;
    boolean flag;

    public ComparableEntry(Comparable value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }
}
