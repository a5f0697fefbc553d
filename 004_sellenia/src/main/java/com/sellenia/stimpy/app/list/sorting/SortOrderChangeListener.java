/*
 * Callback that receives the SortOrder a sort control has just switched to.
 */
package com.sellenia.stimpy.app.list.sorting;

import javax.swing.SortOrder;

public interface SortOrderChangeListener {

    void sortOrderChanged(SortOrder currentSortOrder);
}
