/*
 * Exposes handle sources only while the layer controller reports its layer visible. Each handle
 * source passed to create is wrapped, and the wrapper is kept in a list. A listener registered in
 * the constructor re-applies the layer's visibility to every kept wrapper whenever the layer
 * controller signals an update.
 */
package com.sellenia.ui.graphics.layers.handle;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.ui.handle.HandleSource;
import com.sellenia.ui.graphics.layers.LayerController;

import java.util.ArrayList;
import java.util.List;

public class LayerHandleController {

    private List<LayerHandleSource> layerHandleSources = new ArrayList<>();
    private final LayerController layerController;

    public LayerHandleController(LayerController layerController) {
        this.layerController = layerController;
        layerController.addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                LayerHandleController.this.update();
            }
        });
    }

    private void update() {
        for (LayerHandleSource handleSource : layerHandleSources) {
            handleSource.setActive(layerController.isLayerVisible());
        }
    }

    public HandleSource create(HandleSource handleSource) {
        LayerHandleSource layerHandleSource = new LayerHandleSource(handleSource);
        // The listener only reacts to later updates, and a new wrapper starts inactive, so without
        // this line its handles would stay hidden until the next layer update.
        layerHandleSource.setActive(layerController.isLayerVisible());
        layerHandleSources.add(layerHandleSource);
        return layerHandleSource;
    }
}
