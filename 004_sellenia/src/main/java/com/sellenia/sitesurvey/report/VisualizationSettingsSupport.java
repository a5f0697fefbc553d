/*
 * Records and later reapplies the selected heatmap type, the active map and each plugin layer's
 * visibility, so they can be changed for a while and then put back. save() captures all three from
 * the selections and the plugin manager. restore() selects the saved values again and sets each
 * saved layer's visibility. Calling restore() before any save() selects null for both selections
 * and touches no layers.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.sitesurvey.ui.plugin.PluginManager;
import com.sellenia.survey.model.map.Map;
import com.sellenia.ui.graphics.layers.LayerController;

import java.util.HashMap;

public class VisualizationSettingsSupport {

    private final ActiveMapSelection activeMapSelection;
    private final ObjectSelection<HeatmapType> heatmapTypeSelection;
    private final PluginManager pluginManager;

    private HeatmapType savedHeatmapType;
    private Map savedActiveMap;
    /**
     * Keyed by layer controller id. It holds only the ids that had a non-null controller at the
     * last save().
     */
    private java.util.Map<Object, Boolean> savedLayerVisibilityStates = new HashMap<Object, Boolean>();

    public VisualizationSettingsSupport(ActiveMapSelection activeMapSelection, ObjectSelection<HeatmapType> typeSelection, PluginManager pluginManager) {
        this.activeMapSelection = activeMapSelection;
        heatmapTypeSelection = typeSelection;
        this.pluginManager = pluginManager;
    }

    public void save() {
        savedHeatmapType = heatmapTypeSelection.getSelectedObject();
        savedActiveMap = activeMapSelection.getSelectedObject();
        // Cleared so that ids dropped since an earlier save are not restored.
        savedLayerVisibilityStates.clear();
        for (Object id : pluginManager.getLayerControllerIds()) {
            LayerController layerController = pluginManager.getLayerController(id);
            if (layerController != null) {
                savedLayerVisibilityStates.put(id, layerController.isLayerVisible());
            }
        }
    }

    public void restore() {
        // The heatmap type is reselected before the active map.
        heatmapTypeSelection.select(savedHeatmapType);
        activeMapSelection.select(savedActiveMap);
        for (Object id : savedLayerVisibilityStates.keySet()) {
            LayerController layerController = pluginManager.getLayerController(id);
            // The controller is looked up again by id rather than kept from save(), so the current
            // controller for that id receives the visibility.
            layerController.setLayerVisible(savedLayerVisibilityStates.get(id));
        }
    }

}
