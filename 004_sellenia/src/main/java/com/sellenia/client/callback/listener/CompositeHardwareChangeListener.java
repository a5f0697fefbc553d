package com.sellenia.client.callback.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes each hardware change on to all listeners added to it, in the order they were added.
 */
public class CompositeHardwareChangeListener implements HardwareChangeListener {

    private final List<HardwareChangeListener> listeners = new CopyOnWriteArrayList<HardwareChangeListener>();

    public void addListener(HardwareChangeListener listener) {
        listeners.add(listener);
    }

    public void hardwareChanged(int reason) {
        for (HardwareChangeListener each : listeners) {
            each.hardwareChanged(reason);
        }
    }
}
