/*
 * Fills a menu with one checkbox item per layer selection, each built from the model's action for
 * that index and kept in step with the model's selected state.
 */
package com.sellenia.sitesurvey.ui.view;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.ui.graphics.layers.LayersSelectionModel;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

public class LayersSelectionMenuController {
    private final LayersSelectionModel layersSelectionModel;

    public LayersSelectionMenuController(LayersSelectionModel layersSelectionModel) {
        this.layersSelectionModel = layersSelectionModel;
    }

    public void build(JMenu menu) {
        for (int i = 0; i < layersSelectionModel.getNumberOfLayerSelections(); ++i) {
            menu.add(createMenuItem(i));
        }
    }

    private JCheckBoxMenuItem createMenuItem(final int index) {
        final JCheckBoxMenuItem item = new JCheckBoxMenuItem(layersSelectionModel.getAction(index));
        // Each item registers its own update listener so its tick follows changes made elsewhere;
        // the line below sets the starting state.
        layersSelectionModel.addUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                item.setSelected(layersSelectionModel.isSelected(index));
            }
        });
        item.setSelected(layersSelectionModel.isSelected(index));
        return item;
    }
}
