/*
 * Assembles the map view's graphics model from plugin layers and keeps it in step with the active
 * map and the coordinate transform. Heatmap and rails layers are grouped into a composite handed
 * to a BufferController. Its buffer slot element becomes the first child of the root hierarchy and
 * also supplies the model's bounds, and the other layers follow it in a fixed order. Selecting a
 * map loads its image into the buffer, selecting the NullMap releases the buffer, and transform
 * changes announce new bounds. It also builds the list of selectable layers, gated by
 * FeatureManager flags.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.ui.accesspoint.AccessPointPlugin;
import com.sellenia.sitesurvey.ui.edit.EditPlugin;
import com.sellenia.sitesurvey.ui.errorvector.ErrorVectorPlugin;
import com.sellenia.sitesurvey.ui.gps.GPSPlugin;
import com.sellenia.sitesurvey.ui.heatmap.HeatmapsPlugin;
import com.sellenia.sitesurvey.ui.infrared.InfraredPlugin;
import com.sellenia.sitesurvey.ui.inspection.InspectorPlugin;
import com.sellenia.sitesurvey.ui.map.coordinatemodel.MapCoordinateModel;
import com.sellenia.sitesurvey.ui.plugin.PluginManager;
import com.sellenia.sitesurvey.ui.rails.RailsPlugin;
import com.sellenia.sitesurvey.ui.referencepoint.AlignmentAxisPlugin;
import com.sellenia.sitesurvey.ui.survey.ReferencePointTool;
import com.sellenia.sitesurvey.ui.survey.SurveyDataPlugin;
import com.sellenia.sitesurvey.ui.survey.SurveyRoutePlugin;
import com.sellenia.sitesurvey.ui.wall.WallPlugin;
import com.sellenia.sitesurvey.ui.zone.ZonePlugin;
import com.sellenia.sitesurvey.ui.zone.selection.ZoneSelectionPlugin;
import com.sellenia.survey.image.ImageManager;
import com.sellenia.survey.image.ImageManagerException;
import com.sellenia.survey.image.ImageResource;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.DefaultGraphicsModel;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.GraphicsModel;
import com.sellenia.ui.graphics.GraphicsUpdater;
import com.sellenia.ui.graphics.layers.LayerController;
import com.sellenia.ui.graphics.layers.LayersSelectionModel;

import java.awt.Color;

public class MapViewModel {
	private final DefaultGraphicsModel graphicsModel;
	private final ImageManager imageManager;
	private LayersSelectionModel layersSelectionModel;
	private MapCoordinateModel mapCoordinateModel;
	private final BufferController bufferController;
	private final AccessPointLocationAssociation accessPointLocationAssociation;
	/**
	 * Passed to the buffer each time a map image is loaded; defaults to white.
	 */
	private Color background = Color.WHITE;

	public MapViewModel(ImageManager imageManager, MapCoordinateModel mapCoordinateModel,
			PluginManager pluginManager, ObservableGraphicsUpdater observableGraphicsUpdater,
			ObservableGraphicsUpdater bufferNotifier) {
		this.imageManager = imageManager;
		this.mapCoordinateModel = mapCoordinateModel;
		this.graphicsModel = new DefaultGraphicsModel();
		// Updates sent through this updater are forwarded to the graphics model.
		observableGraphicsUpdater.addDelegate(graphicsModel);
		CompositeGraphicsElement bufferedRoot = new CompositeGraphicsElement();
		bufferedRoot.add(pluginManager.getLayer(HeatmapsPlugin.ID));
		bufferedRoot.add(pluginManager.getLayer(RailsPlugin.ID));
		// Must be created before createGraphicsElementHierarchy and setBoundsDelegate below, since
		// both use its buffer slot element.
		bufferController = new BufferController(bufferedRoot, mapCoordinateModel.getTransform());
		graphicsModel.setElement(createGraphicsElementHierarchy(pluginManager));
		graphicsModel.setBoundsDelegate(bufferController.getBufferSlotElement());
		// Changes reported through bufferNotifier reach notifyBuffer, which refreshes the buffer
		// before notifying the model.
		bufferNotifier.addDelegate(createBufferNotifier());
		initActiveMapListener();
		initTransformListener();
		// Entries are added in the order written below, and that order is the order the selection
		// model receives them.
		layersSelectionModel = createLayersSelectionModel(pluginManager);
		accessPointLocationAssociation = new AccessPointLocationAssociation(
				mapCoordinateModel.getMapPresentationModel(), mapCoordinateModel.getPointConverter());
	}

	private LayersSelectionModel createLayersSelectionModel(PluginManager pluginManager) {
		LayersSelectionModel layersSelectionModel = new LayersSelectionModel();

		addFeatureToLayerSelectionModel(pluginManager, layersSelectionModel, "Rails and OpenSpaces",
				RailsPlugin.ID, Messages.getString("MapViewModel.RailsLayerText")); //$NON-NLS-1$

		// With the test-surveys feature, the survey entry gets two indented sub-entries for
		// calibration and test visibility. Without it, a single entry titled as surveys controls
		// only the training visibility layer.
		if (FeatureManager.getInstance().isEnabled("Choose Test Surveys")) {
			addLayerSelectionModel(pluginManager, layersSelectionModel, SurveyRoutePlugin.ID,
					Messages.getString("MapViewModel.SurveysLayerText")); //$NON-NLS-1$
			addLayerSelectionModel(pluginManager, layersSelectionModel, SurveyRoutePlugin.TRAINING_VISIBILITY_ID,
					"   " + Messages.getString("MapViewModel.CalibrationLayerText")); //$NON-NLS-1$ //$NON-NLS-2$
			addLayerSelectionModel(pluginManager, layersSelectionModel, SurveyRoutePlugin.TESTING_VISIBILITY_ID,
					"   " + Messages.getString("MapViewModel.TestLayerText")); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			addLayerSelectionModel(pluginManager, layersSelectionModel, SurveyRoutePlugin.TRAINING_VISIBILITY_ID,
					Messages.getString("MapViewModel.SurveysLayerText")); //$NON-NLS-1$
		}

		addFeatureToLayerSelectionModel(pluginManager, layersSelectionModel, "GPS", ReferencePointTool.ID,
				Messages.getString("MapViewModel.GpsReferencePointsLayerText"));
		// The leading spaces indent this entry under the one added before it.
		addFeatureToLayerSelectionModel(pluginManager, layersSelectionModel, "Cognio Spectrum", "INTERFERER_DATA",
				"   " + Messages.getString("MapViewModel.InterferersLayerText"));
		addFeatureToLayerSelectionModel(pluginManager, layersSelectionModel, "Zone Layer", ZonePlugin.ID,
				Messages.getString("MapViewModel.ZonesLayerText"));
		addFeatureToLayerSelectionModel(pluginManager, layersSelectionModel, "Error Vectors", ErrorVectorPlugin.ID,
				Messages.getString("MapViewModel.ErrorvectorsLayerText"));
		addFeatureToLayerSelectionModel(pluginManager, layersSelectionModel, "Access Point Visuals",
				AccessPointPlugin.ID, Messages.getString("MapViewModel.AccesspointsLayerText"));
		addFeatureToLayerSelectionModel(pluginManager, layersSelectionModel, "Access Point Visuals",
				AccessPointPlugin.NAME_LAYER_ID, "   " + Messages.getString("MapViewModel.AccesspointNamesLayerText"));
		addFeatureToLayerSelectionModel(pluginManager, layersSelectionModel, "Alignment Point Tool",
				AlignmentAxisPlugin.ID, Messages.getString("MapViewModel.ReferencepointsLayerText"));
		addFeatureToLayerSelectionModel(pluginManager, layersSelectionModel, "Wall Tool", WallPlugin.ID,
				Messages.getString("MapViewModel.WallsLayerText"));
		addFeatureToLayerSelectionModel(pluginManager, layersSelectionModel, "Location Beacons",
				InfraredPlugin.ID, Messages.getString("MapViewModel.InfraredTransmitterLayerText"));
		return layersSelectionModel;

	}

	/**
	 * A disabled feature leaves the layer out of the selection list and also hides it, so it is
	 * neither drawn nor offered for toggling.
	 */
	private void addFeatureToLayerSelectionModel(PluginManager pluginManager,
			LayersSelectionModel layersSelectionModel, String featureName, String pluginId, String title) {

		if (FeatureManager.getInstance().isEnabled(featureName)) {
			addLayerSelectionModel(pluginManager, layersSelectionModel, pluginId, title);
		} else {
			disableVisibilityForPluginLayer(pluginManager, pluginId);
		}
	}

	private void disableVisibilityForPluginLayer(PluginManager pluginManager, String pluginId) {
		LayerController layerController = pluginManager.getLayerController(pluginId);
		layerController.setLayerVisible(false);
	}

	/**
	 * Plugins without a layer controller are skipped, so their layer has no entry.
	 */
	private void addLayerSelectionModel(PluginManager pluginManager, LayersSelectionModel layersSelectionModel,
			Object pluginId, String title) {
		LayerController layerController = pluginManager.getLayerController(pluginId);
		if (layerController != null) {
			layersSelectionModel.addLayer(title, layerController);
		}
	}

	/**
	 * Heatmap and rails layers are not added here; they reach the view through the buffer slot
	 * element added first. Every other layer joins the root in the listed order, and ids with no
	 * registered layer are skipped.
	 */
	private GraphicsElement createGraphicsElementHierarchy(PluginManager pluginManager) {
		CompositeGraphicsElement root = new CompositeGraphicsElement();
		root.add(bufferController.getBufferSlotElement());

		addLayer(pluginManager, WallPlugin.ID, root);
		addLayer(pluginManager, SurveyRoutePlugin.ID, root);
		addLayer(pluginManager, ReferencePointTool.ID, root);
		addLayer(pluginManager, SurveyDataPlugin.SCANNING_DATA_ID, root);
		addLayer(pluginManager, "INTERFERER_DATA", root);
		addLayer(pluginManager, "SPECTRUM_DATA", root);
		addLayer(pluginManager, ZonePlugin.ID, root);
		addLayer(pluginManager, ScalePlugin.ID, root);
		addLayer(pluginManager, ZoneSelectionPlugin.ID, root);
		addLayer(pluginManager, ErrorVectorPlugin.ID, root);
		addLayer(pluginManager, AccessPointPlugin.ID, root);
		addLayer(pluginManager, AccessPointPlugin.NAME_LAYER_ID, root);
		addLayer(pluginManager, InfraredPlugin.ID, root);
		addLayer(pluginManager, AlignmentAxisPlugin.ID, root);
		addLayer(pluginManager, InspectorPlugin.ID, root);
		addLayer(pluginManager, GPSPlugin.ID, root);
		addLayer(pluginManager, EditPlugin.ID, root);
		return root;
	}

	private void addLayer(PluginManager pluginManager, Object pluginId, CompositeGraphicsElement root) {
		GraphicsElement layer = pluginManager.getLayer(pluginId);
		if (layer != null) {
			root.add(layer);
		}
	}

	public GraphicsModel getGraphicsModel() {
		return graphicsModel;
	}

	/**
	 * The bounds come from the buffer slot element, so each transform change must announce new
	 * bounds.
	 */
	private void initTransformListener() {
		mapCoordinateModel.getTransform().addListener(new UpdateListener() {
			@Override
			public void stateUpdated() {
				graphicsModel.notifyBoundsUpdated();
			}
		});
	}

	/**
	 * Each selection change reloads or releases the buffer for the newly selected map.
	 */
	private void initActiveMapListener() {
		final ActiveMapSelection activeMapSelection = mapCoordinateModel.getActiveMapSelection();
		activeMapSelection.addSelectionUpdateListener(new UpdateListener() {
			@Override
			public void stateUpdated() {
				setMap(activeMapSelection.getSelectedObject());
			}
		});
	}

	/**
	 * Example: selecting the NullMap placeholder frees the buffer instead of reading an image.
	 */
	private void setMap(Map map) {
		if (!NullMap.INSTANCE.equals(map)) {
			setMapImage(map.getImageResource());
		} else {
			bufferController.releaseBuffer();
		}
	}

	private void setMapImage(ImageResource imageResource) {
		try {
			// The colour is applied on each load, so a value given to setBackground takes effect
			// only when the next map image is loaded.
			bufferController.setBackground(background);
			bufferController.updateBufferImage(imageManager.readBufferedImage(imageResource));
		} catch (ImageManagerException e) {
			throw new RuntimeException(e);
		}
		graphicsModel.notifyGraphicsUpdated();
	}

	private GraphicsUpdater createBufferNotifier() {
		return new GraphicsUpdater() {

			@Override
			public void notifyBoundsUpdated() {
				notifyBuffer();
			}

			@Override
			public void notifyGraphicsUpdated() {
				notifyBuffer();
			}
		};
	}

	/**
	 * The buffer is refreshed first, so the notification that follows covers the updated buffered
	 * layers.
	 */
	private void notifyBuffer() {
		bufferController.bufferedGraphicsUpdated();
		graphicsModel.notifyGraphicsUpdated();
	}

	public LayersSelectionModel getLayersSelectionModel() {
		return layersSelectionModel;
	}

	/**
	 * Listeners are registered directly on the buffer controller.
	 */
	public void addRepaintTimerUpdateListener(UpdateListener l) {
		bufferController.addRepaintTimerUpdateListener(l);
	}

	public AccessPointLocationAssociation getAccessPointToLocationAssociation() {
		return accessPointLocationAssociation;
	}

	/**
	 * Only stores the colour; see setMapImage.
	 */
	public void setBackground(Color background) {
		this.background = background;
	}
}
