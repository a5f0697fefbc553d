/*
 * Replaces the current handle selection with the handles produced for a list of items, using the
 * factory to expand each item into its handles.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.HandleSelection;

import java.util.LinkedList;
import java.util.List;

public class HandleSelector<T> {

    private final HandleSelection handleSelection;
    private final HandleFactory<T> factory;

    public HandleSelector(HandleSelection handleSelection, HandleFactory<T> factory) {
        this.handleSelection = handleSelection;
        this.factory = factory;
    }

    public void selectHandles(List<T> selectedItems) {
        // Cleared first, so an empty list leaves nothing selected instead of keeping the previous
        // handles.
        handleSelection.clear();
        if (!selectedItems.isEmpty()) {
            List<Handle> handles = new LinkedList<Handle>();
            for (T item : selectedItems) {
                // Handles from all items are gathered into one list, so select is called once for
                // the whole selection.
                CollectionUtils.addAll(handles, factory.create(item));
            }
            handleSelection.select(handles.iterator());
        }
    }
}
