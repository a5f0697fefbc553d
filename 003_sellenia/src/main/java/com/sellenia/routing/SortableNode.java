/*
 * Comparable node that holds an Object value, can be cleared and can be linked to another node.
 */
package com.sellenia.routing;

public interface SortableNode extends Comparable {
    void clear();

    void setValue(Object value);

    void link(SortableNode other);

    Object getValue();

}
