/*
 * Swing action that flips a layer controller's visibility each time it fires, and reads the
 * selected state straight from the controller without keeping a copy.
 */
package com.sellenia.ui.graphics.layers;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class LayerSelectAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    private final LayerController controller;

    public LayerSelectAction(String name, LayerController controller) {
        super(name);
        this.controller = controller;
    }

    public void actionPerformed(final ActionEvent e) {
        // Throws whatever setLayerVisible throws, as it does for
        // ToolSelectionBasedLayerController.
        this.controller.setLayerVisible(!this.controller.isLayerVisible());
    }

    public boolean isSelected() {
        return this.controller.isLayerVisible();
    }
}
