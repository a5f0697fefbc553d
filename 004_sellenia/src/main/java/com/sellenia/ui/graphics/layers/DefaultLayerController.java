/*
 * Keeps one visibility flag for a layer and for every element wrapped through createElement.
 * Setting the flag updates each wrapper, asks each wrapper's updater to redraw, and then tells the
 * controller's listeners.
 */
package com.sellenia.ui.graphics.layers;

import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;

import java.util.ArrayList;
import java.util.List;

public class DefaultLayerController extends AbstractLayerController implements LayerController {

    private boolean visible = true;
    private List<LayerGraphicsElement> layerElements = new ArrayList<>();

    @Override
    public boolean isLayerVisible() {
        return visible;
    }

    @Override
    public void setLayerVisible(boolean visible) {
        this.visible = visible;
        setLayerElementsVisible(this.visible);
        fireLayerControllerUpdated();
    }

    protected void setLayerElementsVisible(boolean visible) {
        for (LayerGraphicsElement element : layerElements) {
            element.setVisible(visible);
        }

        // All flags are set before any updater is notified, so a redraw triggered by the first
        // notification already sees every element in its new state.
        for (LayerGraphicsElement element : layerElements) {
            element.notifyGraphicsUpdater();
        }
    }

    public GraphicsElement createElement(GraphicsElement element, GraphicsUpdater graphicsUpdater) {
        LayerGraphicsElement layerGraphicsElement = new LayerGraphicsElement(element, graphicsUpdater);
        // A new wrapper starts with the layer's current visibility.
        layerGraphicsElement.setVisible(visible);
        layerElements.add(layerGraphicsElement);
        return layerGraphicsElement;
    }
}
