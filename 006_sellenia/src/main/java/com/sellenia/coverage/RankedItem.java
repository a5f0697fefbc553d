/*
 * Comparable module factory that also reports an integer rank.
 */
package com.sellenia.coverage;

public interface RankedItem extends ModuleFactory, Comparable {

    public int getRank();

}
