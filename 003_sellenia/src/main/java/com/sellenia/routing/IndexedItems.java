package com.sellenia.routing;

/**
 * A sequence of quantity vectors read by index, 0 &lt;= index &lt; getCount().
 */
public interface IndexedItems {

    int getCount();

    QuantityVector getItem(int index);
}
