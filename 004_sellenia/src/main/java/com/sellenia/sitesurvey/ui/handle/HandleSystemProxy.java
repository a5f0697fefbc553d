/*
 * Stands in for a handle system that can be swapped at runtime, forwarding each selection and
 * deletion call to the current delegate. Listeners register with the proxy itself rather than the
 * delegate, so they stay registered when the delegate changes. The proxy relays each update from
 * the delegate to them. It starts with a null handle system, so calls work before a real delegate
 * is set.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.commons.geometry.Point;
import com.sellenia.survey.model.map.Position;

import java.util.Iterator;

public class HandleSystemProxy implements HandleSystem {

    private HandleSystem delegate = new NullHandleSystem();

    /**
     * Holds the proxy's own listeners, independent of any delegate.
     */
    private UpdateSupport updateSupport = new UpdateSupport();

    /**
     * The single listener attached to whichever delegate is current; it re-broadcasts that
     * delegate's updates to the proxy's listeners.
     */
    private UpdateListener delegateUpdateListener = new UpdateListener() {
        @Override
        public void stateUpdated() {
            updateSupport.stateUpdated();
        }
    };

    /**
     * Detaching from the old delegate first stops it from notifying through the proxy after
     * replacement. The new delegate must not be null, since a listener is added to it at once.
     * Swapping itself sends no update to listeners.
     */
    public void setDelegate(HandleSystem delegate) {
        this.delegate.removeUpdateListener(delegateUpdateListener);
        this.delegate = delegate;
        this.delegate.addUpdateListener(delegateUpdateListener);
    }

    @Override
    public boolean canDelete() {
        return delegate.canDelete();
    }

    @Override
    public void delete() {
        delegate.delete();
    }

    @Override
    public HandleSelection getHandleSelection() {
        return delegate.getHandleSelection();
    }

    @Override
    public boolean isSelectionEmpty() {
        return delegate.isSelectionEmpty();
    }

    @Override
    public void select(Handle handle) {
        delegate.select(handle);
    }

    @Override
    public void selectByPosition(Position position) {
        delegate.selectByPosition(position);
    }

    @Override
    public void selectByRectangle(Point<Double> corner1, Point<Double> corner2) {
        delegate.selectByRectangle(corner1, corner2);
    }

    @Override
    public Iterator<Handle> selectedHandles() {
        return delegate.selectedHandles();
    }

    @Override
    public void switchSelection(Position position) {
        delegate.switchSelection(position);
    }

    /**
     * Registration goes to the proxy's own support, not the delegate, which is why listeners
     * survive setDelegate.
     */
    @Override
    public void addUpdateListener(UpdateListener updateListener) {
        this.updateSupport.addUpdateListener(updateListener);
    }

    @Override
    public void removeUpdateListener(UpdateListener updateListener) {
        this.updateSupport.removeUpdateListener(updateListener);
    }

    @Override
    public void addToSelectionByPosition(Position position) {
        delegate.addToSelectionByPosition(position);
    }

    @Override
    public void toggleSelectionByPosition(Position position) {
        delegate.toggleSelectionByPosition(position);
    }

}
