package com.sellenia.coverage;

/**
 * Gives access to a network snapshot together with an integer index.
 */
public interface IndexedSource {

    NetworkSnapshot getSnapshot();

    int getIndex();

}
