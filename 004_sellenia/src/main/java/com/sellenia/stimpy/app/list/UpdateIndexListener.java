/*
 * Callback that is handed a single int index through updated.
 */
package com.sellenia.stimpy.app.list;

public interface UpdateIndexListener {

    void updated(int index);
}
