/*
 * Handle selection contract: selecting, adding, clearing and querying handles, deleting them,
 * checking whether deletion is possible, and registering listeners.
 */
package com.sellenia.sitesurvey.ui.handle;

import java.util.Iterator;

public interface HandleSelection {

    void select(Handle... handles);

    void select(Iterator<? extends Handle> handles);

    void add(Iterator<? extends Handle> handles);

    void add(Handle... handles);

    void clear();

    boolean contains(Handle handle);

    boolean isEmpty();

    Iterator<Handle> handles();

    void delete();

    boolean canDelete();

    void addListener(HandleSelectionListener listener);

    void removeListener(HandleSelectionListener listener);

}
