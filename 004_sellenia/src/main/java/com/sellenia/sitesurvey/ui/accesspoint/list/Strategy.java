/*
 * Abstract grouping policy: derives each value's group key, orders groups and values, tells
 * whether a value is selected, and titles each group.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import java.util.Comparator;

public abstract class Strategy<KEY, VALUE> {

    public abstract Comparator<BoxGroup<KEY, VALUE>> getGroupComparator();
    public abstract KEY groupKeyFrom(VALUE radio);
    public abstract boolean isSelected(VALUE radio);
    public abstract Comparator<VALUE> getValueComparator();
    public abstract String titleFor(BoxGroup<KEY, VALUE> g);
    
}
