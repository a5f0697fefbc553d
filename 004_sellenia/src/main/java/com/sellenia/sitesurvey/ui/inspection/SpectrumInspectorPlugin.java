/*
 * Adds a spectrum inspection tool to the map. It registers only a tool and no layer. The tool
 * passes map clicks to the SpectrumInspector, whose selections other code can read through
 * getSpectrumInspector.
 */
package com.sellenia.sitesurvey.ui.inspection;

import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.ui.map.coordinatemodel.MapCoordinateModel;
import com.sellenia.sitesurvey.ui.plugin.Plugin;
import com.sellenia.sitesurvey.ui.plugin.PluginManager;

import javax.swing.Icon;

public class SpectrumInspectorPlugin implements Plugin {

    public static final Object ID = SpectrumInspectorPlugin.class.getName();

    private final MapCoordinateModel mapCoordinateModel;
    private final SpectrumInspector inspector;

    public SpectrumInspectorPlugin(MapCoordinateModel mapCoordinateModel, SpectrumInspector inspector) {
        this.mapCoordinateModel = mapCoordinateModel;
        this.inspector = inspector;
    }

    @Override
    public void start(PluginManager pluginManager) {
        Icon icon = IconManager.getIcon("spectrum_inspector_24x24.png");
        // The four-argument constructor makes the tool's description the same as its name.
        pluginManager.addTool(ID, new InspectorTool(
            Messages.getString("SpectrumInspectorPlugin.ToolName"), inspector, mapCoordinateModel, icon));
    }

    /**
     * Returns the same inspector the tool uses, so callers see the selections made by clicks and
     * can add listeners to it.
     */
    public SpectrumInspector getSpectrumInspector() {
        return inspector;
    }

}
