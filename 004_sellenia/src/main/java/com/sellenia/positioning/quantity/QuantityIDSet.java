package com.sellenia.positioning.quantity;

/**
 * An immutable set of quantity id numbers, readable by membership and by index.
 */
public interface QuantityIDSet {

    /** Does the set contain the quantity id with this number? */
    boolean contains(int qid);

    /** Returns the id number at the given index, 0 &lt;= idx &lt; size(). */
    int get(int idx);

    /** Number of ids in the set. */
    int size();
}
