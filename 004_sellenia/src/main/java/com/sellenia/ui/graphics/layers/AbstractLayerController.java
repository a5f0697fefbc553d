/*
 * Gives layer controllers listener registration through one shared UpdateSupport, plus a protected
 * method that subclasses call after a visibility change to notify the listeners.
 */
package com.sellenia.ui.graphics.layers;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;

public abstract class AbstractLayerController implements LayerController {
    private UpdateSupport updateSupport = new UpdateSupport();

    protected void fireLayerControllerUpdated() {
        updateSupport.stateUpdated();
    }

    @Override
    public void addUpdateListener(final UpdateListener updateListener) {
        updateSupport.addUpdateListener(updateListener);
    }
}
