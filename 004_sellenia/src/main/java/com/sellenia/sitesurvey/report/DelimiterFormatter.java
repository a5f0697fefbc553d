/*
 * Joins items from an iterator into one string, each item turned into text by the subclass's
 * getString, with the delimiter only between items; an empty iterator gives an empty string.
 */
package com.sellenia.sitesurvey.report;

import java.util.Iterator;

public abstract class DelimiterFormatter<T> {

    public DelimiterFormatter(String delimiter) {
        this.delimiter = delimiter;
    }

    private final String delimiter;

    public String format(Iterator<T> iter) {
        StringBuilder sb = new StringBuilder();
        if (iter.hasNext()) {
            sb.append(getString(iter.next()));
        }

        while (iter.hasNext()) {
            sb.append(delimiter);
            sb.append(getString(iter.next()));
        }
        return sb.toString();
    }

    public abstract String getString(T t);

}
