/*
 * Ties a layer's visibility to tool selection: the layer is shown only while the selected tool's
 * id equals the plugin id given at construction. Elements are wrapped by an inner
 * DefaultLayerController, which updates them first; this controller's own listeners are notified
 * afterwards.
 */
package com.sellenia.ui.graphics.layers;

import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;
import com.sellenia.ui.tool.Tool;
import com.sellenia.ui.tool.ToolSelectionListener;

public class ToolSelectionBasedLayerController extends AbstractLayerController implements ToolSelectionListener {

    private boolean isLayerVisible = true;
    private DefaultLayerController delegateLayerController;
    private final Object pluginId;

    public ToolSelectionBasedLayerController(Object pluginId) {
        this.pluginId = pluginId;
        this.delegateLayerController = new DefaultLayerController();
    }

    @Override
    public boolean isLayerVisible() {
        return isLayerVisible;
    }

    @Override
    public void setLayerVisible(boolean isLayerVisible) {
        // Visibility changes only through toolSelected.
        throw new UnsupportedOperationException("Cannot explicitly set layer visibility");
    }

    @Override
    public void toolSelected(Tool tool, Object id) {
        // id must not be null, or equals throws NullPointerException; before any tool is selected
        // the layer counts as visible.
        isLayerVisible = id.equals(pluginId);
        delegateLayerController.setLayerVisible(isLayerVisible);
        fireLayerControllerUpdated();
    }

    public GraphicsElement createElement(GraphicsElement element, GraphicsUpdater graphicsUpdater) {
        return delegateLayerController.createElement(element, graphicsUpdater);
    }
}
