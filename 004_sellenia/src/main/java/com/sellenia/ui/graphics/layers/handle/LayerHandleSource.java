/*
 * Wraps a HandleSource with an on/off switch. While inactive, every query returns an empty
 * iterator and the policy is the shared empty policy. While active, each call is passed straight
 * to the delegate. Listeners are registered both with the delegate and in a local list, so
 * setActive can tell them that the visible handles changed. A new instance is inactive until
 * setActive(true) is called.
 */
package com.sellenia.ui.graphics.layers.handle;

import com.sellenia.commons.iterator.EmptyIterator;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.ui.handle.EmptyHandlePolicy;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.HandlePolicy;
import com.sellenia.sitesurvey.ui.handle.HandleSource;
import com.sellenia.sitesurvey.ui.handle.HandleSourceListener;
import com.sellenia.survey.model.map.Position;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LayerHandleSource implements HandleSource {

    private final HandleSource delegate;
    private boolean active;
    /**
     * A copy-on-write list lets listeners add or remove themselves during the notification loop in
     * setActive without a ConcurrentModificationException.
     */
    private List<HandleSourceListener> listenerList = new CopyOnWriteArrayList<>();

    public LayerHandleSource(HandleSource delegate) {
        this.delegate = delegate;
    }

    /**
     * Listeners are notified on every call, even when the value does not change.
     */
    public void setActive(boolean active) {
        this.active = active;
        for (HandleSourceListener listener : listenerList) {
            listener.handlesUpdated();
        }
    }

    @Override
    public Iterator<Handle> find(Specification<Handle> spec) {
        if (!active) {
            return EmptyIterator.getInstance();
        }
        return delegate.find(spec);
    }

    /**
     * @return all handles of the delegate, or none while inactive.
     */
    @Override
    public Iterator<Handle> findAll() {
        if (!active) {
            return EmptyIterator.getInstance();
        }
        return delegate.findAll();
    }

    @Override
    public Iterator<Handle> findAt(Position position) {
        if (!active) {
            return EmptyIterator.getInstance();
        }
        return delegate.findAt(position);
    }

    @Override
    public HandlePolicy getPolicy() {
        // While inactive, the empty policy replaces the delegate's policy, just as the find
        // methods return no handles.
        if (!active) {
            return EmptyHandlePolicy.INSTANCE;
        }
        return delegate.getPolicy();
    }

    @Override
    public void addListener(HandleSourceListener listener) {
        // Registering with the delegate as well means listeners hear the delegate's own handle
        // updates in addition to the activation changes sent by setActive.
        delegate.addListener(listener);
        listenerList.add(listener);
    }

    @Override
    public void removeListener(HandleSourceListener listener) {
        delegate.removeListener(listener);
        listenerList.remove(listener);
    }
}
