package com.sellenia.event;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;

/**
 * Holds one value and tells its listeners each time a value is set.
 */
public class ObservableReference<T> {

    private final UpdateSupport updateSupport = new UpdateSupport();
    private volatile T value;

    public ObservableReference(T initialValue) {
        this.value = initialValue;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T newValue) {
        this.value = newValue;
        updateSupport.stateUpdated();
    }

    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }

    public void removeUpdateListener(UpdateListener listener) {
        updateSupport.removeUpdateListener(listener);
    }
}
