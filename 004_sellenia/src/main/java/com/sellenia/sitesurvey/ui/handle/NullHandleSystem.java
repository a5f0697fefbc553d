/*
 * Handle system that does nothing: it reports an empty selection that can't be deleted and ignores
 * all selection, deletion and listener calls. It is the starting delegate of HandleSystemProxy.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.iterator.EmptyIterator;
import com.sellenia.survey.model.map.Position;

import java.util.Iterator;

public class NullHandleSystem implements HandleSystem {

    @Override
    public boolean canDelete() {
        return false;
    }

    @Override
    public void delete() {
        // NO-OP
    }

    @Override
    public HandleSelection getHandleSelection() {
        // Returns a new NullHandleSelection on each call, so callers never share one instance;
        // each is equally empty.
        return new NullHandleSelection();
    }

    @Override
    public boolean isSelectionEmpty() {
        return true;
    }

    @Override
    public void select(@SuppressWarnings("unused") Handle handle) {
        // NO-OP
    }

    @Override
    public void selectByPosition(@SuppressWarnings("unused") Position position) {
        // NO-OP
    }

    @Override
    public void selectByRectangle(@SuppressWarnings("unused") Point<Double> corner1,
        @SuppressWarnings("unused") Point<Double> corner2) {
        // NO-OP
    }

    @Override
    public Iterator<Handle> selectedHandles() {
        // An empty iterator, consistent with isSelectionEmpty returning true.
        return EmptyIterator.getInstance();
    }

    @Override
    public void switchSelection(@SuppressWarnings("unused") Position position) {
        // NO-OP
    }

    /**
     * Listeners are not kept, so HandleSystemProxy's relay listener never fires while this is its
     * delegate.
     */
    @Override
    public void addUpdateListener(@SuppressWarnings("unused") UpdateListener updateListener) {
        // NO-OP
    }

    @Override
    public void removeUpdateListener(@SuppressWarnings("unused") UpdateListener updateListener) {
        // NO-OP
    }

    @Override
    public void addToSelectionByPosition(@SuppressWarnings("unused") Position position) {
        // NO-OP
    }

    @Override
    public void toggleSelectionByPosition(@SuppressWarnings("unused") Position position) {
        // NO-OP
    }

}
