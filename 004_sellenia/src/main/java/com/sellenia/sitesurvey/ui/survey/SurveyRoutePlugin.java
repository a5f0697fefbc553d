/*
 * Builds the survey route and reference point features and registers them with the plugin manager.
 * The constructor only stores its collaborators, and start does all the wiring. It creates
 * graphics mappers for the recorded routes, the candidate segment and the active recording, picks
 * a route behavior, and builds the route and reference point tools. It wraps the graphics and
 * handle sources in layer controllers and registers layers, controllers, handle sources, tools and
 * popup contributors under ID and ReferencePointTool.ID. The survey layer controller also drives
 * the shared SurveyVisibilityModel, and the recorder's start and stop events change how
 * transparent the routes are.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.gps.GpsObservationSource;
import com.sellenia.sitesurvey.gps.GpsRunStatusController;
import com.sellenia.sitesurvey.graphics.route.AllRoutesGraphicsMapper;
import com.sellenia.sitesurvey.graphics.route.DefaultRecordingRouteGraphicsElementFactory2;
import com.sellenia.sitesurvey.graphics.route.RecordingRouteGraphicsElementFactory;
import com.sellenia.sitesurvey.graphics.route.SurveyVisibilityModel;
import com.sellenia.sitesurvey.graphics.route.TestingSurveyVisibilityController;
import com.sellenia.sitesurvey.graphics.route.TrainingSurveyVisibilityController;
import com.sellenia.sitesurvey.heatmap.levels.LevelsSelection;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.recording.BaseRecordingBuilderListener;
import com.sellenia.sitesurvey.scanning.ScanningStatus;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.sitesurvey.ui.accesspoint.AccessPointPositionEstimator;
import com.sellenia.sitesurvey.ui.handle.HandleSource;
import com.sellenia.sitesurvey.ui.handle.HandleSystem;
import com.sellenia.sitesurvey.ui.handle.PointBasedPopupMenuContributor;
import com.sellenia.sitesurvey.ui.handle.SingleHandleSource;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.sitesurvey.ui.plugin.Plugin;
import com.sellenia.sitesurvey.ui.plugin.PluginManager;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.ui.graphics.AlphaCompositeGraphicsElement;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;
import com.sellenia.ui.graphics.LazyMapperGraphicsElement;
import com.sellenia.ui.graphics.layers.DefaultLayerController;
import com.sellenia.ui.graphics.layers.LayerController;
import com.sellenia.ui.graphics.layers.handle.LayerHandleController;

public class SurveyRoutePlugin implements Plugin {

    /**
     * Key under which start registers the survey layer, its controller, handle source, tool and
     * both popup contributors.
     */
    public static final Object ID = SurveyRoutePlugin.class.getName();
    
    /**
     * Keys for the layer controllers that switch training and testing surveys in the visibility
     * model.
     */
    public static final Object TRAINING_VISIBILITY_ID = "SurveyTrainingVisibility";
    public static final Object TESTING_VISIBILITY_ID = "SurveyTestingVisibility";
    
    private final SurveyRepository surveyRepository;
    private final SurveyRecorder surveyRecorder;
    
    private final GraphicsUpdater graphicsUpdater;
    /**
     * Assigned only in start, where it receives the layer-controlled element registered under ID;
     * it is null until then.
     */
    private GraphicsElement surveyPluginRoot;
    
    /**
     * Assigned in start and registered as the tool under ID.
     */
    private SurveyRouteTool surveyRouteTool;
    private final MapPresentationModel mapPresentationModel;
    private SurveyVisibilityModel surveyVisibilityModel;
    
    private final ScanningStatus scanningStatus;
    
    private final SingleHandleSource handleSource;
    private final CommandExecutor commandExecutor;
    private final HandleSystem handleSystem;
    private final LevelsSelection levelsSelection;
    private final AccessPointPositionEstimator accessPointPositionEstimator;

    private final MapRepository mapRepository;
    private final GpsPointDialogFactory gpsPointDialogFactory;
    private final GpsObservationSource gpsObservationSource;

    private final GpsRunStatusController gpsRunStatusController;



    /**
     * Only stores its arguments; nothing is built or registered until start runs.
     */
    public SurveyRoutePlugin(SurveyRepository surveyRepository, SurveyRecorder surveyRecorder,
            GraphicsUpdater graphicsUpdater, MapPresentationModel mapPresentationModel, SurveyVisibilityModel surveyVisibilityModel,
            ScanningStatus scanningStatus, CommandExecutor commandExecutor,
            SingleHandleSource handleSource,  HandleSystem handleSystem,
            LevelsSelection levelsSelection, AccessPointPositionEstimator accessPointPositionEstimator,
            MapRepository mapRepository, GpsPointDialogFactory gpsPointDialogFactory,
            GpsObservationSource gpsObservationSource, GpsRunStatusController gpsRunStatusController) {
        
        this.surveyRepository = surveyRepository;
        this.surveyRecorder = surveyRecorder;
        this.graphicsUpdater = graphicsUpdater;
        this.mapPresentationModel = mapPresentationModel;
        this.surveyVisibilityModel = surveyVisibilityModel;
        this.scanningStatus = scanningStatus;
        this.commandExecutor = commandExecutor;
        this.handleSource = handleSource;
        this.handleSystem = handleSystem;
        this.levelsSelection = levelsSelection;
        this.accessPointPositionEstimator = accessPointPositionEstimator;
        this.mapRepository = mapRepository;
        this.gpsPointDialogFactory = gpsPointDialogFactory;
        this.gpsObservationSource = gpsObservationSource;
        this.gpsRunStatusController = gpsRunStatusController;
    }


    @Override
    public void start(PluginManager pluginManager) {
        // One factory instance is shared by the active-route mapper and the all-routes root, so
        // both draw routes through the same factory.
        RecordingRouteGraphicsElementFactory graphicsElementFactory = new DefaultRecordingRouteGraphicsElementFactory2(mapPresentationModel);
        ActiveRecordingRouteGraphicsMapper activeRouteMapper = new ActiveRecordingRouteGraphicsMapper(surveyRecorder, 
                mapPresentationModel, graphicsElementFactory, levelsSelection);
        RouteSegmentCandidateGraphicsFactory candidategraphicsFactory = new ShadowLineRouteSegmentCandidateGraphicsFactory(mapPresentationModel);
        CandidateRouteSegmentGraphicsMapper candidateMapper = new CandidateRouteSegmentGraphicsMapper(surveyRecorder,
                mapPresentationModel, candidategraphicsFactory, levelsSelection);
        // candidateMapper gets an explicit start before it is wrapped in a
        // LazyMapperGraphicsElement below, while activeRouteMapper gets no start call in this
        // method.
        candidateMapper.start();
        
        DefaultLayerController surveylayerController = new DefaultLayerController();

        SurveyRouteBehavior surveyRouteBehavior;
        // Boolean.getBoolean is true only when the system property simple.survey.route.behavior
        // equals "true", ignoring case. Any other value, or no value, selects
        // DefaultSurveyRouteBehavior.
        if (Boolean.getBoolean("simple.survey.route.behavior")) {
            surveyRouteBehavior = new SimpleSurveyRouteBehavior(surveyRecorder, 
                    mapPresentationModel, commandExecutor);
        }
        else {
            surveyRouteBehavior = new DefaultSurveyRouteBehavior(surveyRecorder,
                    mapPresentationModel, commandExecutor);
        }
        // The same behavior instance goes to the tool and to the GpsSurveyController, so
        // GPS-driven and pointer-driven route edits share one behavior.
        surveyRouteTool = new SurveyRouteTool(surveyRouteBehavior , activeRouteMapper, 
                scanningStatus, surveylayerController, accessPointPositionEstimator,
                new GpsSurveyController(surveyRouteBehavior, gpsRunStatusController, surveyRecorder),
                surveyRecorder);
        
        ReferencePointTool referencePointTool = new ReferencePointTool(commandExecutor, 
                mapPresentationModel, gpsPointDialogFactory, mapRepository, surveyRepository, 
                gpsObservationSource);
        ReferencePointGraphicsMapper referencePointGraphicsMapper = new ReferencePointGraphicsMapper(
                mapPresentationModel, mapRepository, new DefaultReferencePointGraphicsFactory(
                mapPresentationModel));
        referencePointGraphicsMapper.start();
        
        DefaultLayerController referencePointLayerController = new DefaultLayerController();
        ReferencePointPopupMenuContributor referencePointPopupMenuContributor = 
                new ReferencePointPopupMenuContributor(gpsPointDialogFactory,
                mapRepository, surveyRepository, commandExecutor);

        // This local variable shadows the surveyPluginRoot field. The field later receives the
        // layer-controlled wrapper, not this bare composite.
        CompositeGraphicsElement surveyPluginRoot = new CompositeGraphicsElement();
        GraphicsElement routeGraphicsElement = createRoutesGraphicsRoot(graphicsElementFactory);
        final AlphaCompositeGraphicsElement routeWithAlpha = new AlphaCompositeGraphicsElement(routeGraphicsElement);
        // Route graphics drop to half opacity while a recording runs and go back to full opacity
        // when it stops.
        surveyRecorder.addListener(new BaseRecordingBuilderListener() {
            public void recordingStarted() {
                routeWithAlpha.setAlpha(0.5f);
            }
            public void recordingStopped() {
                routeWithAlpha.setAlpha(1.0f);
            }
        });
        // The composite holds three children in this order: all recorded routes, then the
        // candidate segment, then the active recording route.
        surveyPluginRoot.add(routeWithAlpha);
        surveyPluginRoot.add(LazyMapperGraphicsElement.create(candidateMapper, graphicsUpdater));
        surveyPluginRoot.add(LazyMapperGraphicsElement.create(activeRouteMapper, graphicsUpdater));
        
        this.surveyPluginRoot = surveylayerController.createElement(surveyPluginRoot, graphicsUpdater);
        
        enableVisibilityModelUpdateAccordingToLayerController(surveylayerController);
        
        SurveyHandlePopupMenuContributor handlePopupMenuContributor = new SurveyHandlePopupMenuContributor();
        // The editing logic shares handleSource and handleSystem with the handle source registered
        // below, so a route point handle it activates shows up through that source.
        PointBasedPopupMenuContributor pointBasedPopupMenuContributor = 
                new SurveyPopupMenuContributor(new SurveyRoutePointEditingLogic(surveyRepository,
                    commandExecutor, handleSource, handleSystem, mapPresentationModel, 
                    surveyVisibilityModel));
        
        // The two visibility controllers get their own keys, while everything else for the survey
        // route goes under ID and the reference point counterparts go under ReferencePointTool.ID.
        pluginManager.addLayer(ID, this.surveyPluginRoot);
        pluginManager.addLayerController(ID, surveylayerController);
        pluginManager.addLayerController(TRAINING_VISIBILITY_ID,
                new TrainingSurveyVisibilityController(surveyVisibilityModel));
        pluginManager.addLayerController(TESTING_VISIBILITY_ID,
                new TestingSurveyVisibilityController(surveyVisibilityModel));
        pluginManager.addLayer(ReferencePointTool.ID, 
                referencePointLayerController.createElement(
                        LazyMapperGraphicsElement.create(referencePointGraphicsMapper, graphicsUpdater),
                        graphicsUpdater));
        pluginManager.addLayerController(ReferencePointTool.ID, referencePointLayerController);
        // Each handle source is wrapped by a LayerHandleController built around the matching layer
        // controller.
        pluginManager.addHandleSource(ID, createHandleSource(surveylayerController));
        pluginManager.addHandleSource(ReferencePointTool.ID, 
                createReferencePointsHandleSource(referencePointLayerController));
        pluginManager.addTool(ID, surveyRouteTool);
        pluginManager.addTool(ReferencePointTool.ID, referencePointTool);
        pluginManager.addHandlePopupMenuContributor(ID, handlePopupMenuContributor);
        pluginManager.addPointBasedPopupMenuContributor(ID, pointBasedPopupMenuContributor);
        pluginManager.addHandlePopupMenuContributor(ReferencePointTool.ID, 
                referencePointPopupMenuContributor);
    }


    /**
     * Reference point handles are drawn from the active map selection, the map repository and the
     * survey repository, then wrapped with the reference point layer's controller.
     */
    private HandleSource createReferencePointsHandleSource(DefaultLayerController referencePointLayerController) {
        return new LayerHandleController(referencePointLayerController).create(
                new ReferencePointsHandleSource(mapPresentationModel.getActiveMapSelection(), 
                        mapRepository, surveyRepository));
    }


    /**
     * Every layer controller update copies the layer's visibility into the visibility model, so
     * hiding the survey layer also marks surveys invisible there.
     */
    private void enableVisibilityModelUpdateAccordingToLayerController(final LayerController layerController) {
        layerController.addUpdateListener(new UpdateListener() {
            
            @Override
            public void stateUpdated() {
                surveyVisibilityModel.setSurveysVisible(layerController.isLayerVisible());
            }
        });
    }


    /**
     * The mapper is started with the empty composite as its target, together with the repository
     * and the visibility model. The composite is returned so the caller can wrap it for
     * transparency.
     */
    private GraphicsElement createRoutesGraphicsRoot(RecordingRouteGraphicsElementFactory graphicsElementFactory) {
        CompositeGraphicsElement routesRoot = new CompositeGraphicsElement();
        AllRoutesGraphicsMapper.start(surveyRepository, graphicsUpdater, routesRoot, 
                mapPresentationModel, graphicsElementFactory, surveyVisibilityModel);
        return routesRoot;
    }


    /**
     * Wraps the shared single handle source, the same one the editing logic fills, with the survey
     * layer's controller.
     */
    private HandleSource createHandleSource(DefaultLayerController layerController) {
        LayerHandleController controller = new LayerHandleController(layerController);
        return controller.create(handleSource);
    }
}
