/*
 * Callback type through which code receives one Slot at a time.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

public interface SlotListener {
    public void accept(Slot slot);
}
