/*
 * Keeps only the items at positions nth, 2·nth and so on, counting from 1; with nth 3 it yields
 * the 3rd, 6th and 9th items.
 */
package com.sellenia.modelservice.imp;

import java.util.Iterator;

public class EveryNthIterator <T> extends FilteringIterator<T> {

    public EveryNthIterator(Iterator<T> iterator, final int nth ) {
        super(iterator, new Filter<T>() {
            int counter=0;
            @Override
            public boolean accept(T item) {
                return (++counter % nth)==0;
            }
        });
    }
}
