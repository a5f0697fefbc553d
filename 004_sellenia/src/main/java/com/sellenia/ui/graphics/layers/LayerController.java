/*
 * Visibility switch for one drawing layer; listeners are told when it changes.
 */
package com.sellenia.ui.graphics.layers;

import com.sellenia.commons.event.UpdateListener;

public interface LayerController {
    public boolean isLayerVisible();

    public void setLayerVisible(boolean selected);

    public void addUpdateListener(UpdateListener listener);
}
