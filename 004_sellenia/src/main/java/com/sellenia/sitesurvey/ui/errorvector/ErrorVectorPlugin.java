/*
 * Builds the error-vector map layer and registers it with the plugin manager. The layer's graphics
 * come from an ErrorVectorgraphicsMapper that is fed by the publisher, the map transform and the
 * positioning requirements. Layer visibility has no state of its own here: the layer controller
 * reads and writes the publisher's enabled flag. The constructor wires everything, and start only
 * attaches the prepared mapper and controller to the manager.
 */
package com.sellenia.sitesurvey.ui.errorvector;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.heatmap.VisualizationState;
import com.sellenia.sitesurvey.model.requirements.PositioningRequirementsModel;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.sitesurvey.ui.plugin.Plugin;
import com.sellenia.sitesurvey.ui.plugin.PluginManager;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;
import com.sellenia.ui.graphics.LazyMapperGraphicsElement;
import com.sellenia.ui.graphics.layers.AbstractLayerController;
import com.sellenia.ui.graphics.layers.LayerController;

public class ErrorVectorPlugin implements Plugin {

    /**
     * The class name serves as the key for both the layer and its controller in the plugin
     * manager.
     */
    public static final String ID = ErrorVectorPlugin.class.getName();

    private LayerController layerController;
    private ErrorVectorgraphicsMapper errorVectorGraphicsMapper;
    private final GraphicsUpdater graphicsUpdater;

    public ErrorVectorPlugin(MapPresentationModel mapPresentationModel,
			     GraphicsUpdater graphicsUpdater,
			     final ErrorVectorPublisher errorVectorPublisher,
                 VisualizationState visualizationState,
                 final PositioningRequirementsModel positioningRequirementsModel) {
        this.graphicsUpdater = graphicsUpdater;
        // The graphics factory gets the presentation model's transform, so vectors are built in
        // screen coordinates of the current map view.
        errorVectorGraphicsMapper = new ErrorVectorgraphicsMapper(errorVectorPublisher, mapPresentationModel,
                new ErrorVectorGraphicsElementFactory(mapPresentationModel.getTransform()),
                positioningRequirementsModel);
        // Showing or hiding the layer switches the publisher on or off, and the visible state is
        // whatever the publisher reports.
        layerController = new AbstractLayerController() {
            @Override
            public boolean isLayerVisible() {
                return errorVectorPublisher.isEnabled();
            }
            @Override
            public void setLayerVisible(boolean visible) {
                errorVectorPublisher.setEnabled(visible);
            }
        };
        layerController.addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                errorVectorPublisher.setEnabled(layerController.isLayerVisible());
            }
        });
	}

    @Override
	public void start(PluginManager pluginManager) {
        // The lazy element is wrapped in a fresh composite, which becomes the layer root passed to
        // the manager under the same ID as the controller.
        CompositeGraphicsElement root = new CompositeGraphicsElement();
        root.add(LazyMapperGraphicsElement.create(errorVectorGraphicsMapper, graphicsUpdater));
		pluginManager.addLayer(ID, root);
        pluginManager.addLayerController(ID, layerController);
	}

}
