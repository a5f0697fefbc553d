/*
 * Selection that is always empty and ignores every change. Selecting, adding, clearing, deleting
 * and listener calls do nothing, contains and canDelete return false, and handles yields an empty
 * iterator.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.iterator.EmptyIterator;

import java.util.Iterator;

public class NullHandleSelection implements HandleSelection {

    @Override
    public void add(@SuppressWarnings("unused") Iterator<? extends Handle> handles) {
        // NO-OP
    }

    @Override
    public void add(@SuppressWarnings("unused") Handle... handles) {
        // NO-OP
    }

    /**
     * Listeners are dropped, so they are never notified.
     */
    @Override
    public void addListener(@SuppressWarnings("unused") HandleSelectionListener listener) {
        // NO-OP
    }

    @Override
    public boolean canDelete() {
        return false;
    }

    @Override
    public void clear() {
        // NO-OP
    }

    /**
     * Returns false for every handle, including one just passed to select or add, since those
     * calls store nothing.
     */
    @Override
    public boolean contains(@SuppressWarnings("unused") Handle handle) {
        return false;
    }

    @Override
    public void delete() {
        // NO-OP
    }

    @Override
    public Iterator<Handle> handles() {
        return EmptyIterator.getInstance();
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void removeListener(@SuppressWarnings("unused") HandleSelectionListener listener) {
        // NO-OP
    }

    /**
     * Ignored like add, so a later contains check on the same handle still returns false.
     */
    @Override
    public void select(@SuppressWarnings("unused") Handle... handles) {
        // NO-OP
    }

    @Override
    public void select(@SuppressWarnings("unused") Iterator<? extends Handle> handles) {
        // NO-OP
    }

}
