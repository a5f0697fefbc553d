package com.sellenia.routing;

/**
A simple filter which accepts or rejects an object based on its properties
*/
public interface Filter2 {

    /**
     * Returns true to keep the given data, false to reject it.
     */
    public boolean accepts(Matcher data);
}
