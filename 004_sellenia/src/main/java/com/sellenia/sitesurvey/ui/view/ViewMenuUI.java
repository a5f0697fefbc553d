/*
 * Assembles the View menu from zoom actions held in a shared ActionMap, followed by layer
 * selection entries driven by a LayersSelectionModel.
 */
package com.sellenia.sitesurvey.ui.view;

import com.sellenia.ui.graphics.layers.LayersSelectionModel;

import javax.swing.ActionMap;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ViewMenuUI {

    private final ActionMap actionMap;
    private final LayersSelectionModel layersSelectionModel;

    public ViewMenuUI(LayersSelectionModel layersSelectionModel, ActionMap actionMap) {
        this.layersSelectionModel = layersSelectionModel;
        this.actionMap = actionMap;
    }

    /**
     * Get the view menu with zoom actions and layer selection.
     *
     * @return view menu
     */
    public JMenu getMenu() {
        // Each call builds a fresh menu. The four zoom actions are looked up by their Class
        // objects, so the map must already hold them under those keys. A new
        // LayersSelectionMenuController appends the layer entries after the separator.
        JMenu menu = new JMenu(new ViewMenuAction());
        menu.add(new JMenuItem(this.actionMap.get(ViewZoomInAction.class)));
        menu.add(new JMenuItem(this.actionMap.get(ViewZoomOutAction.class)));
        menu.add(new JMenuItem(this.actionMap.get(ViewZoomToFitAction.class)));
        menu.add(new JMenuItem(this.actionMap.get(ViewZoomToOneAction.class)));
        menu.addSeparator();
        LayersSelectionMenuController layersController = new LayersSelectionMenuController(layersSelectionModel);
        layersController.build(menu);
        return menu;
    }
}
