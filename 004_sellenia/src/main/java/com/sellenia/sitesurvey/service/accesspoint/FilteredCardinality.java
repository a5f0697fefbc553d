/*
 * Immutable pair of a visible count and a total count, which toString shows as "visible/total";
 * for example, 3 and 10 give "3/10".
 */
package com.sellenia.sitesurvey.service.accesspoint;

public class FilteredCardinality {

    private final int visible;
    private final int total;

    public FilteredCardinality(int visible, int total) {
        this.visible = visible;
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public int getVisible() {
        return visible;
    }

    @Override
    public String toString() {
        return Integer.toString(visible) + "/" + Integer.toString(total);
    }

}
