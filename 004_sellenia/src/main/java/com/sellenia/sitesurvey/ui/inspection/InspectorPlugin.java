/*
 * Adds the survey inspector to the map through the plugin manager. When started, it registers a
 * graphics layer and an inspector tool, both under the one ID. The layer draws what the shared
 * SurveyInspector holds through a mapper built from the map presentation model's transform. The
 * tool sends map clicks to that same inspector, so clicks and drawing work on one shared state.
 */
package com.sellenia.sitesurvey.ui.inspection;

import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.ui.map.coordinatemodel.MapCoordinateModel;
import com.sellenia.sitesurvey.ui.plugin.Plugin;
import com.sellenia.sitesurvey.ui.plugin.PluginManager;
import com.sellenia.sitesurvey.ui.survey.inspection.ActiveScanningInSurveyInspectorGraphicsMapper;
import com.sellenia.sitesurvey.ui.survey.inspection.DefaultActiveScanningGraphicsFactory;
import com.sellenia.sitesurvey.ui.survey.inspection.SurveyInspector;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.GraphicsMapper;
import com.sellenia.ui.graphics.GraphicsUpdater;
import com.sellenia.ui.graphics.LazyMapperGraphicsElement;
import com.sellenia.ui.graphics.layers.ToolSelectionBasedLayerController;

import javax.swing.Icon;

public class InspectorPlugin implements Plugin {

    /**
     * The class name serves as the key that ties this plugin's layer, layer controller and tool
     * together in the plugin manager.
     */
    public static final Object ID = InspectorPlugin.class.getName();

    private final MapCoordinateModel mapCoordinateModel;
    private final SurveyInspector surveyInspector;
    private final GraphicsUpdater graphicsUpdater;

    public InspectorPlugin(MapCoordinateModel mapCoordinateModel, SurveyInspector surveyInspector, GraphicsUpdater graphicsUpdater) {
        this.mapCoordinateModel = mapCoordinateModel;
        this.surveyInspector = surveyInspector;
        this.graphicsUpdater = graphicsUpdater;
    }

    @Override
    public void start(PluginManager pluginManager) {
        // The layer is added before the tool, so the layer controller is already registered when
        // the tool keyed by the same ID appears.
        pluginManager.addLayer(ID, createLayer(pluginManager));
        pluginManager.addTool(ID, createTool());
    }

    /**
     * Builds the layer element. The mapper turns the inspector's state into graphics, the layer
     * controller wraps it, and the controller is registered with the plugin manager under ID
     * before its element is returned.
     */
    private GraphicsElement createLayer(PluginManager pluginManager) {
        ToolSelectionBasedLayerController layerController =
                new ToolSelectionBasedLayerController(ID);
        // The graphics factory gets the transform of the presentation model that is current at
        // creation time, and the mapper also receives that presentation model.
        GraphicsMapper surveyInspectorGraphicsMapper = new ActiveScanningInSurveyInspectorGraphicsMapper(
                surveyInspector,
                DefaultActiveScanningGraphicsFactory.create(
                        mapCoordinateModel.getMapPresentationModel().
                                getTransform()),
                mapCoordinateModel.getMapPresentationModel());

        pluginManager.addLayerController(ID, layerController);

        // Wrapping the mapper in a LazyMapperGraphicsElement ties it to the shared
        // graphicsUpdater, which is also given to the controller's element.
        return layerController.createElement(
            LazyMapperGraphicsElement.create(
                surveyInspectorGraphicsMapper, graphicsUpdater), graphicsUpdater );
    }

    /**
     * Uses the five-argument constructor so the tooltip can be a message separate from the tool
     * name.
     */
    private InspectorTool createTool() {
        Icon icon = IconManager.getIcon("survey_inspector_24x24.png");
        String tooltip = Messages.getString("InspectorPlugin.ToolDescription");
        return new InspectorTool(
            Messages.getString("InspectorPlugin.ToolName"), surveyInspector, mapCoordinateModel, icon, tooltip);
    }

}
