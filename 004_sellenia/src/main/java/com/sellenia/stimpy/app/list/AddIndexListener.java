/*
 * Callback for an element inserted into a list at the given index.
 */
package com.sellenia.stimpy.app.list;

public interface AddIndexListener {
    void added(int index);
}
