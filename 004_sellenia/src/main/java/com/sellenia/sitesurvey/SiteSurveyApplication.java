/*
 * Builds the whole site survey object graph in one constructor and hands the parts to UI code
 * through getters. Scannings pushed into the application go to one scanning source, which passes
 * them to the display model, survey recorder, tracker, live requirements controller and any sinks
 * added later. GPS observations go both to the GPS observation source, which feeds the survey
 * recorder, and to the GPS service. Construction order matters because later objects take earlier
 * fields, and the plugin manager helper reads fields through getters, so every field it uses must
 * already be set. Cycles between the plugins and the handle system, the popup menus, the radio
 * editor, the GPS point dialog and the GPS run status controller are broken with proxies, whose
 * delegates are set after the plugins exist or by callers after construction. All instances share
 * one static single-thread executor for the progress worker and the heatmap system.
 */
package com.sellenia.sitesurvey;

import com.domainlanguage.time.TimeSource;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.io.FileUtils;
import com.sellenia.commons.progress.DefaultTaskService;
import com.sellenia.commons.progress.TaskService;
import com.sellenia.concurrency.DefaultProgressReportingWorker;
import com.sellenia.concurrency.ProgressListener;
import com.sellenia.concurrency.ProgressReportingWorker;
import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.command.executor.DefaultCommandExecutor;
import com.sellenia.sitesurvey.gps.DefaultGpsObservationSource;
import com.sellenia.sitesurvey.gps.DelegatingGpsRunStatusController;
import com.sellenia.sitesurvey.gps.GpsObservation;
import com.sellenia.sitesurvey.gps.GpsObservationSink;
import com.sellenia.sitesurvey.gps.GpsProjectionist;
import com.sellenia.sitesurvey.gps.GpsRunStatusController;
import com.sellenia.sitesurvey.graphics.route.SurveyVisibilityModel;
import com.sellenia.sitesurvey.heatmap.DefaultHeatmapSystem;
import com.sellenia.sitesurvey.heatmap.HeatmapPublisher;
import com.sellenia.sitesurvey.heatmap.HeatmapSystem;
import com.sellenia.sitesurvey.heatmap.levels.LevelsSelection;
import com.sellenia.sitesurvey.heatmap.mode.ExtrapolationModeSelection;
import com.sellenia.sitesurvey.heatmap.modelservice.FullModelServiceFactory;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.heatmap.typeselection.HeatmapTypeSelection;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.measurement.ScanningDisplayModel;
import com.sellenia.sitesurvey.model.DefaultSiteSurveyDomain;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.grouping.GroupingLogicFactory;
import com.sellenia.sitesurvey.model.accesspoint.grouping.IGroupingLogicFactory;
import com.sellenia.sitesurvey.model.granularity.AdjustableGranularityPolicy;
import com.sellenia.sitesurvey.model.map.commands.DefaultMapDeletionService;
import com.sellenia.sitesurvey.model.map.commands.MapDeletionService;
import com.sellenia.sitesurvey.model.map.problems.MapProblemDetector;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.problems.RailModelProblemDetector;
import com.sellenia.sitesurvey.model.requirements.PositioningRequirementsModel;
import com.sellenia.sitesurvey.model.requirements.RequirementsService;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.recording.DefaultRecordingBuilder;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.model.zone.problems.ZoneProblemDetector;
import com.sellenia.sitesurvey.problems.CompositeProblemDetector;
import com.sellenia.sitesurvey.problems.ProblemDetector;
import com.sellenia.sitesurvey.project.ActiveProject;
import com.sellenia.sitesurvey.project.DefaultProjectService;
import com.sellenia.sitesurvey.project.ProjectService;
import com.sellenia.sitesurvey.project.writer.ProjectComponentEntryHandler;
import com.sellenia.sitesurvey.project.writer.ProjectSubComponent;
import com.sellenia.sitesurvey.report.ReportService;
import com.sellenia.sitesurvey.scanning.DefaultScanningSource;
import com.sellenia.sitesurvey.scanning.ScanningService;
import com.sellenia.sitesurvey.scanning.ScanningSink;
import com.sellenia.sitesurvey.scanning.ScanningSource;
import com.sellenia.sitesurvey.scanning.ScanningStatus;
import com.sellenia.sitesurvey.selection.ActiveMeasurementSelectionProxy;
import com.sellenia.sitesurvey.selection.AllowAllMeasurementSelection;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.sitesurvey.selection.SurveyTableSelection;
import com.sellenia.sitesurvey.selection.ZoneTableSelection;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.service.building.BuildingService;
import com.sellenia.sitesurvey.service.building.DefaultBuildingService;
import com.sellenia.sitesurvey.service.building.ThreeDeeMode;
import com.sellenia.sitesurvey.service.infrared.InfraredTransmitterService;
import com.sellenia.sitesurvey.service.map.AlignmentAxisModel;
import com.sellenia.sitesurvey.service.map.DefaultMapService;
import com.sellenia.sitesurvey.service.map.MapService;
import com.sellenia.sitesurvey.service.survey.SurveyService;
import com.sellenia.sitesurvey.service.wall.WallService;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.sitesurvey.survey.requirement.LiveRequirementsController;
import com.sellenia.sitesurvey.tracking.DefaultSingleDevicePositioningSystem;
import com.sellenia.sitesurvey.tracking.PositionSink;
import com.sellenia.sitesurvey.tracking.Tracker;
import com.sellenia.sitesurvey.ui.accesspoint.AccessPointPlugin;
import com.sellenia.sitesurvey.ui.accesspoint.AccessPointPositionEstimator;
import com.sellenia.sitesurvey.ui.accesspoint.list.Editor;
import com.sellenia.sitesurvey.ui.accesspoint.list.ProxyEditor;
import com.sellenia.sitesurvey.ui.edit.EditPlugin;
import com.sellenia.sitesurvey.ui.errorvector.ErrorVectorPlugin;
import com.sellenia.sitesurvey.ui.gps.GPSPlugin;
import com.sellenia.sitesurvey.ui.handle.CompositeHandlePopupMenuContributor;
import com.sellenia.sitesurvey.ui.handle.HandlePopupMenuContributor;
import com.sellenia.sitesurvey.ui.handle.HandlePopupMenuContributorProxy;
import com.sellenia.sitesurvey.ui.handle.HandleSystem;
import com.sellenia.sitesurvey.ui.handle.HandleSystemProxy;
import com.sellenia.sitesurvey.ui.handle.PointBasedPopupMenuContributor;
import com.sellenia.sitesurvey.ui.handle.PointBasedPopupMenuContributorProxy;
import com.sellenia.sitesurvey.ui.handle.SingleHandleSource;
import com.sellenia.sitesurvey.ui.heatmap.HeatmapsPlugin;
import com.sellenia.sitesurvey.ui.infrared.ChangeInfraredTransmitterIdController;
import com.sellenia.sitesurvey.ui.infrared.InfraredPlugin;
import com.sellenia.sitesurvey.ui.inspection.InspectorPlugin;
import com.sellenia.sitesurvey.ui.inspection.SpectrumInspector;
import com.sellenia.sitesurvey.ui.inspection.SpectrumInspectorPlugin;
import com.sellenia.sitesurvey.ui.interferer.InterfererTypeSelection;
import com.sellenia.sitesurvey.ui.map.DefaultZoneSimilarityHeatmapSystem;
import com.sellenia.sitesurvey.ui.map.HandleSelector;
import com.sellenia.sitesurvey.ui.map.HandleSystemFactory;
import com.sellenia.sitesurvey.ui.map.MapViewModel;
import com.sellenia.sitesurvey.ui.map.ObservableGraphicsUpdater;
import com.sellenia.sitesurvey.ui.map.ScaleMeter;
import com.sellenia.sitesurvey.ui.map.ScalePlugin;
import com.sellenia.sitesurvey.ui.map.SurveyPolyLineHandleFactory;
import com.sellenia.sitesurvey.ui.map.ToolSystem;
import com.sellenia.sitesurvey.ui.map.ZoneHandleFactory;
import com.sellenia.sitesurvey.ui.map.coordinatemodel.MapCoordinateModel;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.sitesurvey.ui.mask.Mask;
import com.sellenia.sitesurvey.ui.plugin.PluginManager;
import com.sellenia.sitesurvey.ui.rails.RailsPlugin;
import com.sellenia.sitesurvey.ui.referencepoint.AlignmentAxisPlugin;
import com.sellenia.sitesurvey.ui.referencepoint.AlignmentAxisRenameController;
import com.sellenia.sitesurvey.ui.referencepoint.DefaultAlignmentRenameAxisController;
import com.sellenia.sitesurvey.ui.scanning.ComplementedMeasurementListFactory;
import com.sellenia.sitesurvey.ui.selection.MeasurementSelectionModel;
import com.sellenia.sitesurvey.ui.selection.PositionSelector;
import com.sellenia.sitesurvey.ui.survey.GpsPointDialogFactory;
import com.sellenia.sitesurvey.ui.survey.InterfererTooltipModel;
import com.sellenia.sitesurvey.ui.survey.ReferencePointTool;
import com.sellenia.sitesurvey.ui.survey.SurveyDataPlugin;
import com.sellenia.sitesurvey.ui.survey.SurveyRoutePlugin;
import com.sellenia.sitesurvey.ui.survey.inspection.SurveyInspector;
import com.sellenia.sitesurvey.ui.survey.inspection.SurveyInspectorFactory;
import com.sellenia.sitesurvey.ui.wall.WallPlugin;
import com.sellenia.sitesurvey.ui.zone.ZonePlugin;
import com.sellenia.sitesurvey.ui.zone.selection.ZoneSelectionPlugin;
import com.sellenia.sitesurvey.units.LengthUnitSelection;
import com.sellenia.survey.application.gps.DefaultGpsService;
import com.sellenia.survey.application.gps.GpsService;
import com.sellenia.survey.application.rails.RailService;
import com.sellenia.survey.application.regulatoryDomain.RegulatoryDomainSelection;
import com.sellenia.survey.application.ui.recentFiles.RecentlyUsedFilesManager;
import com.sellenia.survey.application.wlanAdapter.WlanAdapterService;
import com.sellenia.survey.application.zone.ZoneService;
import com.sellenia.survey.image.DefaultImageManager;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.GraphicsModel;
import com.sellenia.ui.menu.JPopupMenuBuilder;
import com.sellenia.ui.menu.PopupMenuBuilder;
import com.sellenia.ui.tool.VisualizationControl;
import com.sellenia.visualization.VisualizationVariables;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;

/**
 * The main class for the Site Survey application. The class is responsible for
 * wiring everything together, and offering services up to UI classes.
 *
 */
public class SiteSurveyApplication implements ScanningSource, ScanningSink, GpsObservationSink {

    /**
     * Single background thread shared by the progress worker and the heatmap system.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final ScanningDisplayModel _scanningDisplayModel;

    private final SurveyRecorder _surveyRecorder;

    private final DefaultProjectService _projectService;

    private final MapService _mapService;

    private final Tracker _tracker;

    /**
     * Receives each position the tracker produces, through the anonymous PositionSink that the
     * constructor gives the tracker.
     */
    private final PositionProvider _positionProvider;

    private final DefaultImageManager _imageManager;

    /**
     * Shared model root: nearly every service, detector and plugin takes its repositories from
     * here, and any change of extrapolation mode marks it dirty.
     */
    private final SiteSurveyDomain _domain;

    private final TimeSource _timeSource;

    private final LengthUnitSelection _lengthUnitSelection;

    private final RegulatoryDomainSelection _regulatoryDomainSelection;

    /**
     * Single entry point for scannings. The constructor registers the display model, survey
     * recorder, tracker and live requirements controller as sinks, and addSink registers more.
     */
    private final DefaultScanningSource _scanningSource;
    
    /**
     * Feeds GPS observations to the survey recorder, its only sink registered here;
     * push(GpsObservation) also sends each observation on to the GPS service.
     */
    private final DefaultGpsObservationSource _gpsObservationSource;

    private final HeatmapSystem _heatmapSystem;

    private final SurveyTableSelection _surveyTableSelection;

    private final ZoneTableSelection _zoneTableSelection;

    private final MapViewModel _mapViewModel;

    private final MeasurementSelectionModel _measurementSelectionModel;

    /**
     * Runs on the shared static EXECUTOR. The same worker goes to the heatmap system and the
     * report service, and this class exposes its progress listeners and its blocking wait.
     */
    private final ProgressReportingWorker _worker;

    private final DefaultCommandExecutor _commandExecutor;

    private final PopupMenuBuilder _popupMenuBuilder;

    /**
     * Both detectors are handed to the zone and rails plugins whatever the feature flags say, but
     * they join the project problem detector only when their flags are enabled.
     */
    private final ZoneProblemDetector _zoneProblemDetector;
    private final RailModelProblemDetector _railModelProblemDetector;

    /**
     * Composite built by createProblemDetector; the positioning system used by the tracker also
     * receives it.
     */
    private final ProblemDetector _projectProblemDetector;

    /**
     * The same object as _projectService, exposed only through the ActiveProject interface to the
     * services that need the current project.
     */
    private final ActiveProject _activeProject;

    private final SurveyInspector _surveyInspector;

    private final ScaleMeter _scaleMeter;

    private final MapCoordinateModel _mapCoordinateModel;

    private final ToolSystem _toolSystem;

    private final ScanningStatus _scanningStatus;

    private final IGroupingLogicFactory _groupingLogicFactory;

    private final ComplementedMeasurementListFactory _scanningModelMeasurementListFactory;

    private final RequirementsService _requirementsService;

    private final AccessPointService _accessPointService;

    private final InterfererTooltipModel _interfererTooltipModel;

    /**
     * Set by a field initializer, so it already exists when the constructor body builds
     * SurveyDataPlugin with it.
     */
    private final InterfererTypeSelection _interfererTypeSelection = new InterfererTypeSelection();

    private final SpectrumInspector _spectrumInspector;

    private final BuildingService _buildingService;

    private final SurveyVisibilityModel _surveyVisibilityModel;

    private final AlignmentAxisModel _alignmentAxisModel;

    private final ThreeDeeMode _threeDeeMode;

    private final WallService _wallService;

    private final AccessPointPositionEstimator _accessPointPositionEstimator;

    private final AdjustableGranularityPolicy _granularityPolicy;

    private final ReportService _reportService;

    private final LiveRequirementsController _liveRequirementsController;

    /**
     * Starts in RAW or HYBRID mode, as chosen by getInitialExtrapolationMode; the project service
     * and the heatmap system both read it, and each change marks the domain dirty.
     */
    private final ObjectSelection<VisualizationVariables.ExtrapolationMode> _extrapolationModelSelection;
    
    /**
     * Proxy given to SurveyRoutePlugin before any dialog factory exists; setGpsPointDialogFactory
     * supplies the real factory later.
     */
    private final GpsPointDialogFactoryProxy _gpsPointDialogFactoryProxy;
    
    private DefaultGpsService _gpsService;

    private ScanningService _scanningService;
    
    /**
     * Handed to SurveyRoutePlugin at construction; the real controller is plugged in afterwards
     * through setGpsRunStatusControllerDelegate.
     */
    private final DelegatingGpsRunStatusController _gpsRunStatusController;

    private final TaskService _taskService;

    private final WlanAdapterService _wlanAdapterService;

    private final AlignmentAxisRenameController _alignmentAxisRenameController;

    private final ChangeInfraredTransmitterIdController _changeInfraredTransmitterIdController;

    private final InfraredTransmitterService _infraredTransmitterService;

    private final SurveyService _surveyService;

    private final ZoneService _zoneService;
    
    private final RailService _railService;
    
    /**
     * Created at declaration and initialized once, early in the constructor;
     * getReacentlyUsedFilesManager returns this same instance.
     */
    private final RecentlyUsedFilesManager _leastReacentlyUsedFilesManager = new RecentlyUsedFilesManager();

    /**
     * Proxy held by AccessPointPlugin from the start; setRadioEditor fills in the real editor, and
     * getRadioEditor returns the proxy itself, not the delegate.
     */
    private ProxyEditor<SimulatedAccessPoint> _radioEditor = new ProxyEditor<SimulatedAccessPoint>();

    /**
     * Uses a JPopupMenuBuilder for map popup menus; the three-argument constructor lets callers
     * pass their own builder, for example one not tied to Swing menus.
     */
    public SiteSurveyApplication(TimeSource timeSource, ScanningStatus scanningStatus) {
        this(timeSource, scanningStatus, new JPopupMenuBuilder());
    }

    /**
     * Wires the graph in dependency order: core services first, then the project service, recorder
     * and map services, then detectors, tracker and heatmap system, and finally selections,
     * inspectors, the plugin manager and the views built on it. Moving a line above the fields it
     * reads would pass null, because final fields are still unassigned at that point.
     */
    public SiteSurveyApplication(TimeSource timeSource, ScanningStatus scanningStatus, PopupMenuBuilder popupMenuBuilder) {
        _taskService = new DefaultTaskService();
        _scanningStatus = scanningStatus;
        _scaleMeter = new ScaleMeter();
        _popupMenuBuilder = popupMenuBuilder;
        // The worker and the heatmap system share the one EXECUTOR thread, so their background
        // tasks run one after another, never in parallel.
        _worker = new DefaultProgressReportingWorker(EXECUTOR);
        _timeSource = timeSource;
        _commandExecutor = new DefaultCommandExecutor();
        _wlanAdapterService = new WlanAdapterService();
        _domain = new DefaultSiteSurveyDomain();
        _scanningSource = new DefaultScanningSource();
        _scanningModelMeasurementListFactory = new ComplementedMeasurementListFactory();
        // Turned on before the factory is handed to the display model below.
        _scanningModelMeasurementListFactory.setMemorizeNewAccessPointMeasurements(true);
        _scanningDisplayModel = new ScanningDisplayModel(_scanningModelMeasurementListFactory,
                _wlanAdapterService.getConversionFunctionProvider());
        // First sink on the scanning source; the survey recorder, tracker and live requirements
        // controller are added later in this constructor.
        _scanningSource.addSink(_scanningDisplayModel);
        _gpsObservationSource = new DefaultGpsObservationSource();
        _gpsService = new DefaultGpsService();

        _imageManager = new DefaultImageManager();
        _mapCoordinateModel = new MapCoordinateModel();

        // Built early because both the project service and the heatmap system take this selection
        // as a constructor argument.
        _extrapolationModelSelection = new ExtrapolationModeSelection(getInitialExtrapolationMode());

        // The wall service tracks the active map selection of the coordinate model, as the
        // building, alignment axis, rail and map services below also do.
        _wallService = new WallService(_domain.getWallPointRepository(), _domain.getWallTypeRepository(), _domain.getWallSegmentRepository(),
                _mapCoordinateModel.getActiveMapSelection());

        _buildingService = new DefaultBuildingService(_domain, getActiveMapSelection());

        _accessPointService = new AccessPointService(_domain.getCompositeAccessPointRepository(), _domain.getAntennaTypeRepository(),
                _domain.getMyAccessPointsGroup(), _domain.getSurveyRepository());

        // Initialized once here, during construction; no other method in this class calls init.
        _leastReacentlyUsedFilesManager.init();

        _accessPointPositionEstimator = new AccessPointPositionEstimator(_domain.getSurveyRepository(),
                _domain.getCompositeAccessPointRepository());

        // Takes the wall, access point and position estimator services built just above, plus the
        // command executor and task service, so all of them must stay ahead of this line.
        _projectService = new DefaultProjectService(_domain, _mapCoordinateModel.getActiveMapSelection(), _imageManager, _wallService,
                _accessPointService, _commandExecutor, _extrapolationModelSelection, _taskService, _wlanAdapterService,
                _accessPointPositionEstimator);
        _activeProject = _projectService;

        // One projectionist built from the map repository is shared by the survey recorder and the
        // survey service.
        GpsProjectionist gpsProjectionist = new GpsProjectionist(_domain.getMapRepository());
        _scanningService = new ScanningService();
        
        // The recorder records new surveys into the survey repository and gets access points,
        // position estimates and GPS projection from the services built above.
        _surveyRecorder = new SurveyRecorder(_domain.getSurveyRepository(),
                new DefaultRecordingBuilder(timeSource),
                _activeProject,
                _accessPointService,
                _accessPointPositionEstimator,
                gpsProjectionist,
                _scanningService);
        // The recorder listens to both streams: scannings from the scanning source here and GPS
        // observations on the next line.
        _scanningSource.addSink(_surveyRecorder);
        _gpsObservationSource.addSink(_surveyRecorder);
        _gpsRunStatusController = new DelegatingGpsRunStatusController();

        _alignmentAxisModel = new AlignmentAxisModel(_domain.getAlignmentAxisRepository(), _domain.getBuildingRepository(),
                _mapCoordinateModel.getActiveMapSelection(), _domain.getFloorRepository());

        _surveyService = new SurveyService(_domain.getSurveyRepository(), timeSource, _activeProject, _accessPointService,
                gpsProjectionist);
        _zoneService = new ZoneService(_domain.getZoneRepository());
        _infraredTransmitterService = new InfraredTransmitterService(_domain.getInfraredTransmitterRepository(), _domain.getZoneRepository());
        
        // Map deletion depends on the rail model and on the wall, building, alignment axis,
        // survey, access point, zone and infrared transmitter services, so it can only be built
        // after all of them exist; the map service then receives it.
        final MapDeletionService mapDeletionService = new DefaultMapDeletionService(_domain.getMapRepository(), _domain.getRailModel(), _wallService, _buildingService, 
                _alignmentAxisModel, _surveyService, _accessPointService, _zoneService, _infraredTransmitterService);
        
        _mapService = new DefaultMapService(_domain.getMapRepository(), _mapCoordinateModel.getActiveMapSelection(), _imageManager, mapDeletionService, _activeProject);
        _railService = new RailService(_domain.getRailModel(), _mapCoordinateModel.getActiveMapSelection());
        _zoneProblemDetector = new ZoneProblemDetector(_domain.getZoneRepository(), _domain.getMapRepository());
        _railModelProblemDetector = new RailModelProblemDetector(_domain.getMapRepository(), _domain.getRailModel());
        // Must follow the two detector assignments above, because createProblemDetector reads
        // those fields and they are null until assigned.
        _projectProblemDetector = createProblemDetector();

        _positionProvider = new PositionProvider();
        // The enabled flag comes from the "3D Planning" feature; the full model service factory
        // and the heatmap system both receive this mode.
        _threeDeeMode = new ThreeDeeMode(FeatureManager.getInstance().isEnabled("3D Planning"), _buildingService);
        _granularityPolicy = new AdjustableGranularityPolicy();
        // The anonymous sink reads _positionProvider each time a position arrives and forwards
        // every tracked position to it.
        _tracker = new Tracker(new PositionSink() {

            @Override
            public void push(Position position) {
                _positionProvider.push(position);
            }
        }, new DefaultSingleDevicePositioningSystem(_domain, _projectProblemDetector, FullModelServiceFactory.createFactory(_domain,
                _activeProject, _wlanAdapterService.getToGenericAdapterConversionFunctionProvider(), _threeDeeMode),
                _wlanAdapterService.getToGenericAdapterConversionFunctionProvider()));
        // Registered as a scanning sink so each pushed scanning reaches the positioning system
        // through the tracker.
        _scanningSource.addSink(_tracker);

        // Allows every measurement at first; the same proxy goes to the heatmap system and the
        // measurement selection model, so both work on one active selection.
        ActiveMeasurementSelectionProxy activeMeasurementSelectionProxy = new ActiveMeasurementSelectionProxy(
                new AllowAllMeasurementSelection());
        // Both selections below receive the "preferences" child node of the default brand's
        // preferences root.
        Preferences defaultRoot = Brand.getDefaultBrand().getPreferencesRoot();
        defaultRoot = defaultRoot.node("preferences");
        _lengthUnitSelection = new LengthUnitSelection(defaultRoot);
        _regulatoryDomainSelection = new RegulatoryDomainSelection(defaultRoot);

        _requirementsService = new RequirementsService(_domain.getRequirementsRepository());

        // Receives the shared EXECUTOR and worker, so heatmap work queues on the same background
        // thread as other progress-reporting tasks.
        _heatmapSystem = DefaultHeatmapSystem.createDefaultHeatmapSystem(_domain, _mapCoordinateModel.getActiveMapSelection(),
                _worker, activeMeasurementSelectionProxy, _activeProject, _requirementsService, _threeDeeMode, _granularityPolicy,
                _extrapolationModelSelection, _wlanAdapterService, _taskService, EXECUTOR);

        // Any change of extrapolation mode marks the domain dirty, so the changed mode is treated
        // as an unsaved project change.
        _extrapolationModelSelection.addSelectionUpdateListener(new UpdateListener() {

            @Override
            public void stateUpdated() {
                _domain.setDirty();
            }
        });

        // Commands run by the executor get the heatmap system's visualization state as their
        // visualization control.
        _commandExecutor.setVisualizationControl(_heatmapSystem.getVisualizationState());
        // Registers the heatmap legend settings as an "application" sub-component, so the project
        // service handles them together with the rest of the project.
        ProjectSubComponent projectSubComponent = new ProjectSubComponent("application",
                new ProjectComponentEntryHandler[] { _heatmapSystem.getLegendSettingsComponentHandler() });
        _projectService.addProjectSubComponent(projectSubComponent);

        // The two updaters go to different plugins, so each one notifies only the views that
        // listen to it; the map view model later receives both.
        ObservableGraphicsUpdater graphicsUpdater = new ObservableGraphicsUpdater();
        ObservableGraphicsUpdater bufferNotifier = new ObservableGraphicsUpdater();
        // Empty until the plugin manager exists; the table selection listeners and several plugins
        // hold this proxy instead of the real handle system.
        HandleSystemProxy handleSystemProxy = new HandleSystemProxy();

        _surveyTableSelection = new SurveyTableSelection(_surveyService, _domain.getSurveyRepository());
        // Selecting surveys in the table selects their polyline handles on the map, through the
        // handle system proxy.
        _surveyTableSelection.addUpdateListener(createSurveyTableSelectionListener(_surveyTableSelection, handleSystemProxy));
        _zoneTableSelection = new ZoneTableSelection();
        // Selecting zones in the table selects their zone handles on the map in the same way.
        _zoneTableSelection.addUpdateListener(createZoneTableSelectionListener(_domain, _zoneTableSelection, handleSystemProxy));

        _surveyVisibilityModel = new SurveyVisibilityModel();

        // The survey inspector and the spectrum inspector share one presentation model and one
        // visibility model.
        SurveyInspectorFactory factory = new SurveyInspectorFactory(_domain.getSurveyRepository(), _mapCoordinateModel.getMapPresentationModel(),
                _surveyVisibilityModel);
        _surveyInspector = factory.create();
        _spectrumInspector = createSpectrumInspector(_domain.getSurveyRepository(), _mapCoordinateModel, _surveyVisibilityModel);

        // Combines the active measurement selection proxy with the access point service's "my
        // access points" and selected access points selections.
        _measurementSelectionModel = new MeasurementSelectionModel(activeMeasurementSelectionProxy, _accessPointService.getMyAccessPointSelection(),
                _accessPointService.getSelectedAccessPointSelection());

        _gpsPointDialogFactoryProxy = new GpsPointDialogFactoryProxy();

        _alignmentAxisRenameController = new DefaultAlignmentRenameAxisController(_commandExecutor);
        _changeInfraredTransmitterIdController = new ChangeInfraredTransmitterIdController(_infraredTransmitterService, _commandExecutor);
        // Called only after every field its getters and field reads use has been assigned, such as
        // the survey inspector, heatmap system, survey recorder, spectrum inspector and both
        // controllers.
        PluginManager pluginManager = createInitializedPluginManager(graphicsUpdater, bufferNotifier, _surveyVisibilityModel, handleSystemProxy,
                _alignmentAxisModel, _heatmapSystem.getVisualizationState());
        // Needs the finished plugin manager, so it stays after it.
        _interfererTooltipModel = new InterfererTooltipModel(_domain.getSurveyRepository(), pluginManager,
                _mapCoordinateModel.getMapPresentationModel());

        _toolSystem = new ToolSystem(_mapCoordinateModel, pluginManager, popupMenuBuilder);

        // Fills the proxy already held by the edit and survey route plugins and by the table
        // selection listeners; the factory needs the finished plugin manager, which is why a proxy
        // was passed earlier.
        handleSystemProxy.setDelegate(new HandleSystemFactory(_commandExecutor, _mapCoordinateModel, pluginManager, _domain).createHandleSystem());
        // Receives both updaters, so repaints from either group of plugins reach the map view.
        _mapViewModel = new MapViewModel(_imageManager, _mapCoordinateModel, pluginManager, graphicsUpdater, bufferNotifier);

        _groupingLogicFactory = new GroupingLogicFactory();
        // Shares the worker with the heatmap system, so report tasks run on the same background
        // thread.
        _reportService = new ReportService(_requirementsService, _heatmapSystem, _domain, _worker);
        _liveRequirementsController = new LiveRequirementsController(_groupingLogicFactory, _requirementsService,
                _domain.getCompositeAccessPointRepository(), _domain.getMyAccessPointsGroup(), _commandExecutor);
        // Last sink added, so the live requirements controller also receives every pushed
        // scanning.
        _scanningSource.addSink(_liveRequirementsController);
    }

    /**
     * Returns RAW when the RTLS feature selection is enabled and HYBRID in every other case.
     */
    private VisualizationVariables.ExtrapolationMode getInitialExtrapolationMode() {
        if(FeatureManager.getInstance().getRtlsFeatureSelection().isRTLSEnabled()) {
            return VisualizationVariables.ExtrapolationMode.RAW;
        }
        
        return VisualizationVariables.ExtrapolationMode.HYBRID;
    }

    /**
     * Creates and registers the map plugins in a fixed order, then fills the two popup menu
     * proxies once all plugins are registered, because the contributors are looked up from the
     * plugin manager by ID.
     */
    private PluginManager createInitializedPluginManager(ObservableGraphicsUpdater graphicsUpdater, ObservableGraphicsUpdater bufferNotifier,
            SurveyVisibilityModel surveyVisibilityModel, HandleSystemProxy handleSystemProxy, AlignmentAxisModel alignmentAxisModel,
            VisualizationControl visualizationControl) {

        // These getters read fields of the instance still under construction, so each returns null
        // if the constructor has not yet assigned its field.
        MapPresentationModel mapPresentationModel = getMapCoordinateModel().getMapPresentationModel();
        SiteSurveyDomain domain = getDomain();
        CommandExecutor commandExecutor = getCommandExecutor();
        SurveyInspector surveyInspector = getSurveyInspector();
        
        HeatmapSystem heatmapSystem = getHeatmapSystem();
        SurveyRecorder surveyRecorder = getSurveyRecorder();
        ScanningStatus scanningStatus = getScanningStatus();
        MapCoordinateModel mapCoordinateModel = getMapCoordinateModel();
        ScaleMeter scaleMeter = getScaleMeter();

        PluginManager pluginManager = new PluginManager(visualizationControl);
        SingleHandleSource surveyRouteHandleSource = new SingleHandleSource();
        // Both proxies go to the edit plugin now and get their delegates at the end of this
        // method, after every contributing plugin is registered.
        final HandlePopupMenuContributorProxy handlePopupMenuContributorProxy = new HandlePopupMenuContributorProxy();
        final PointBasedPopupMenuContributorProxy pointBasedPopupMenuContributorProxy = new PointBasedPopupMenuContributorProxy();
        
        // One position selector is shared by the edit plugin and the access point plugin.
        PositionSelector positionSelector = new PositionSelector();
        EditPlugin editPlugin = new EditPlugin(graphicsUpdater, getMapCoordinateModel(), handleSystemProxy, commandExecutor, handlePopupMenuContributorProxy, 
                pointBasedPopupMenuContributorProxy, positionSelector);
        pluginManager.add(editPlugin);
        
        ErrorVectorPlugin errorPlugin = new ErrorVectorPlugin(mapPresentationModel, graphicsUpdater, heatmapSystem.getErrorVectorPublisher(),
            heatmapSystem.getVisualizationState(), domain.getPositioningRequirements());
        
        pluginManager.add(errorPlugin);

        LevelsSelection levelsSelection = new LevelsSelection();
        // Levels are set once from the options and then kept in step by the listener below, which
        // reads the type selection each time it fires.
        final HeatmapTypeSelection heatmapTypeSelection = heatmapSystem.getTypeSelection();

        // Initial levels come from the propagated signal strength heatmap type.
        for (HeatmapType eachHeatmapType : heatmapTypeSelection.getOptions()) {
            // If several options match, the last match wins; if none match, the levels stay
            // unselected until the listener fires while that type is selected.
            if (eachHeatmapType.getVisualizationTypeName().equals("PropagatedSignalStrength")) {
                 levelsSelection.select(eachHeatmapType.getLevels());
            }
        }

        // When the current mode limits change, the levels are refreshed only if the selected type
        // is the propagated signal strength type; other types leave the last levels in place.
        heatmapSystem.addCurrentModeLimitsUpdateListener(new UpdateListener() {

            @Override
            public void stateUpdated() {
                HeatmapType heatmapType = heatmapTypeSelection.getSelectedObject();
                if (heatmapType.getVisualizationTypeName().equals("PropagatedSignalStrength")) {
                    levelsSelection.select(heatmapType.getLevels());
                }
            }
        });
        
        // Takes the shared levels selection, the GPS dialog factory proxy and the delegating GPS
        // run status controller, so its GPS features work before callers supply the real
        // delegates.
        SurveyRoutePlugin surveyRoutePlugin = new SurveyRoutePlugin(domain.getSurveyRepository(), surveyRecorder, graphicsUpdater,
                mapPresentationModel, surveyVisibilityModel,
                scanningStatus, commandExecutor, surveyRouteHandleSource, handleSystemProxy, levelsSelection,
                getAccessPointPositionEstimator(), domain.getMapRepository(), _gpsPointDialogFactoryProxy, _gpsObservationSource,
                _gpsRunStatusController);
        pluginManager.add(surveyRoutePlugin);
        pluginManager.add(new SurveyDataPlugin(domain.getSurveyRepository(), graphicsUpdater, mapPresentationModel, surveyVisibilityModel,
                _interfererTypeSelection));
        AccessPointPlugin accessPointPlugin = new AccessPointPlugin(mapPresentationModel, domain.getCompositeAccessPointRepository(),
                graphicsUpdater, commandExecutor, _accessPointService, positionSelector, _mapCoordinateModel.getZoomController(), _radioEditor, _surveyRecorder);
        pluginManager.add(accessPointPlugin);
        AlignmentAxisPlugin referencePointPlugin = new AlignmentAxisPlugin(mapPresentationModel, graphicsUpdater,
                domain.getAlignmentAxisRepository(), alignmentAxisModel, commandExecutor, _alignmentAxisRenameController);
        pluginManager.add(referencePointPlugin);

        // Heatmaps repaint through bufferNotifier, as the rails plugin does, not through
        // graphicsUpdater like most other plugins.
        HeatmapsPlugin heatmapsPlugin = new HeatmapsPlugin(mapCoordinateModel.getTransform(), heatmapSystem.getHeatmapPublisher(),
                bufferNotifier, heatmapSystem.getContourVisibilityModel(), _surveyRecorder);
        pluginManager.add(heatmapsPlugin);
        RailsPlugin railsPlugin = new RailsPlugin(domain.getRailModel(), bufferNotifier, mapPresentationModel, new Mask(), _railModelProblemDetector,
                commandExecutor);
        pluginManager.add(railsPlugin);
        ZonePlugin zonePlugin = new ZonePlugin(domain.getZoneRepository(), graphicsUpdater, mapPresentationModel, new Mask(), _zoneProblemDetector,
                commandExecutor);
        pluginManager.add(zonePlugin);
        // The zone similarity heatmap gets its own new HeatmapPublisher instead of the heatmap
        // system's publisher, while sharing its visualization updater and state.
        ZoneSelectionPlugin zoneSelectionPlugin = ZoneSelectionPlugin.createDefaultZoneSelectionPlugin(domain.getZoneRepository(),
                mapPresentationModel,
                graphicsUpdater,
                new DefaultZoneSimilarityHeatmapSystem(heatmapSystem.getVisualizationUpdater(), heatmapSystem.getVisualizationState(),
                        mapPresentationModel,
                        new HeatmapPublisher(),
                        graphicsUpdater));
        pluginManager.add(zoneSelectionPlugin);
        
        InfraredPlugin infraredPlugin = new InfraredPlugin(mapPresentationModel, graphicsUpdater, domain.getInfraredTransmitterRepository(), 
                _infraredTransmitterService, domain.getZoneRepository(), commandExecutor, _changeInfraredTransmitterIdController);
        pluginManager.add(infraredPlugin);
        
        ScalePlugin scalePlugin = new ScalePlugin(mapPresentationModel, graphicsUpdater, scaleMeter);
        pluginManager.add(scalePlugin);
        InspectorPlugin inspectorPlugin = new InspectorPlugin(mapCoordinateModel, surveyInspector, graphicsUpdater);
        pluginManager.add(inspectorPlugin);
        SpectrumInspectorPlugin spectrumInspectorPlugin = new SpectrumInspectorPlugin(mapCoordinateModel, getSpectrumInspector());
        pluginManager.add(spectrumInspectorPlugin);
        // getWallSystem returns the same WallService that getWallService returns.
        WallPlugin wallPlugin = new WallPlugin(getWallSystem(), mapCoordinateModel, graphicsUpdater, commandExecutor,
                    mapCoordinateModel.getZoomController());
        pluginManager.add(wallPlugin);
        // The GPS plugin draws from the GPS service that push(GpsObservation) feeds.
        GPSPlugin gPsPlugin = new GPSPlugin(_gpsService, mapPresentationModel, graphicsUpdater, domain.getMapRepository());
        pluginManager.add(gPsPlugin);
        
        // Filled only now, after every plugin whose handle popup contributor is looked up has been
        // added.
        handlePopupMenuContributorProxy.setDelegate(createHandlePopupMenuContributor(pluginManager));
        
        // Only the survey route and access point plugins contribute to point-based menus, and they
        // contribute in that order.
        PointBasedPopupMenuContributor delegate = new PointBasedPopupMenuContributor() {
            
            List<PointBasedPopupMenuContributor> contributors = new ArrayList<PointBasedPopupMenuContributor>();
            {
                contributors.add(pluginManager.getPointBasedPopupMenuContributor(SurveyRoutePlugin.ID));
                contributors.add(pluginManager.getPointBasedPopupMenuContributor(AccessPointPlugin.ID));
            }
            
            @Override
            public void contribute(PopupMenuBuilder builder, Point<Double> point) {
                // Each contributor adds its entries to the same builder for the clicked point, so
                // menu entries appear in contributor order.
                for (PointBasedPopupMenuContributor each : contributors) {
                    each.contribute(builder, point);
                }
            }
        };
        
        pointBasedPopupMenuContributorProxy.setDelegate(delegate);
        
        return pluginManager;
    }

    /**
     * Looks up seven handle popup menu contributors by ID from the plugin manager and combines
     * them, keeping the order listed here.
     */
    private HandlePopupMenuContributor createHandlePopupMenuContributor(PluginManager pluginManager) {
        List<Object> popupContributors = new ArrayList<Object>();
        popupContributors.add(SurveyRoutePlugin.ID);
        popupContributors.add(ReferencePointTool.ID);
        popupContributors.add(AccessPointPlugin.ID);
        popupContributors.add(ZonePlugin.ID);
        popupContributors.add(AlignmentAxisPlugin.ID);
        popupContributors.add(WallPlugin.ID);
        popupContributors.add(InfraredPlugin.ID);

        // The array is sized from the list, so adding an ID above is enough to add one more
        // contributor.
        HandlePopupMenuContributor[] contributorArray = new HandlePopupMenuContributor[popupContributors.size()];
        for (int i = 0; i < popupContributors.size(); i++) {
            contributorArray[i] = pluginManager.getHandlePopupMenuContributor(popupContributors.get(i));
        }

        return new CompositeHandlePopupMenuContributor(contributorArray);
    }

    private UpdateListener createZoneTableSelectionListener(final SiteSurveyDomain siteSurveyDomain,
            final ZoneTableSelection zoneTableSelection, final HandleSystem handleSystem) {
        // Each update builds a new HandleSelector on the handle system's current handle selection,
        // so the listener uses whatever delegate the proxy holds when it fires.
        return new UpdateListener() {

            @Override
            public void stateUpdated() {
                HandleSelector<Zone> selector = new HandleSelector<Zone>(handleSystem.getHandleSelection(),
                        new ZoneHandleFactory(siteSurveyDomain.getZoneRepository(), _commandExecutor));
                // Selects on the map the handles of the zones currently selected in the table.
                selector.selectHandles(zoneTableSelection.getSelection());
            }
        };
    }

    private UpdateListener createSurveyTableSelectionListener(final SurveyTableSelection surveyTableSelection, final HandleSystem handleSystem) {
        return new UpdateListener() {

            @Override
            public void stateUpdated() {
                // Built anew on each update, like the zone listener, with a handle factory for
                // survey polylines.
                HandleSelector<Survey> selector = new HandleSelector<Survey>(handleSystem.getHandleSelection(), new SurveyPolyLineHandleFactory(
                        _commandExecutor));
                selector.selectHandles(surveyTableSelection.getSelection());
            }
        };
    }

    /**
     * The map detector is always included; rail and zone detectors join only when their feature
     * flags are on. For example, with only "Zone Sanity check" enabled the composite holds the map
     * detector and the zone detector.
     */
    private ProblemDetector createProblemDetector() {
        List<ProblemDetector> detectors = new ArrayList<ProblemDetector>();
        detectors.add(new MapProblemDetector(_domain.getMapRepository()));
        if (FeatureManager.getInstance().isEnabled("Rail Model Checks")) {
            detectors.add(_railModelProblemDetector);
        }
        if (FeatureManager.getInstance().isEnabled("Zone Sanity check")) {
            detectors.add(_zoneProblemDetector);
        }
        return new CompositeProblemDetector(detectors);
    }

    public ProjectService getProjectService() {
        return _projectService;
    }

    public ScanningDisplayModel getScanningDisplayModel() {
        return _scanningDisplayModel;
    }

    public SurveyRecorder getSurveyRecorder() {
        return _surveyRecorder;
    }

    /**
     * Read from the domain on each call rather than cached in a field.
     */
    public SurveyRepository getSurveyRepository() {
        return _domain.getSurveyRepository();
    }

    public MapRepository getMapRepository() {
        return _domain.getMapRepository();
    }

    public ActiveProject getActiveProject() {
        return _activeProject;
    }

    /**
     * Forwards to the scanning source, which passes the scanning to each registered sink.
     */
    @Override
    public void push(Scanning scanning) {
        _scanningSource.push(scanning);
    }

    public ActiveMapSelection getActiveMapSelection() {
        return _mapCoordinateModel.getActiveMapSelection();
    }

    public MapService getMapService() {
        return _mapService;
    }

    public RailModel getRailModel() {
        return _domain.getRailModel();
    }

    public ZoneRepository getZoneRepository() {
        return _domain.getZoneRepository();
    }

    public PositionProvider getPositionProvider() {
        return _positionProvider;
    }

    public DefaultImageManager getImageManager() {
        return _imageManager;
    }

    public SiteSurveyDomain getDomain() {
        return _domain;
    }

    public Tracker getTracker() {
        return _tracker;
    }

    public LengthUnitSelection getLengthUnitSelection() {
        return _lengthUnitSelection;
    }

    public RegulatoryDomainSelection getRegulatoryDomainSelection() {
        return _regulatoryDomainSelection;
    }

    public PositioningRequirementsModel getPositioningRequirementsModel() {
        return _domain.getPositioningRequirements();
    }

    public TimeSource getTimeSource() {
        return _timeSource;
    }

    /**
     * Registers an extra sink on the shared scanning source, next to those added in the
     * constructor.
     */
    @Override
    public void addSink(ScanningSink sink) {
        _scanningSource.addSink(sink);
    }

    public HeatmapSystem getHeatmapSystem() {
        return _heatmapSystem;
    }

    public SurveyTableSelection getSurveyTableSelection() {
        return _surveyTableSelection;
    }

    public ZoneTableSelection getZoneTableSelection() {
        return _zoneTableSelection;
    }

    public MapViewModel getMapViewModel() {
        return _mapViewModel;
    }

    public MeasurementSelectionModel getMeasurementSelectionModel() {
        return _measurementSelectionModel;
    }

    public CommandExecutor getCommandExecutor() {
        return _commandExecutor;
    }

    public ProblemDetector getProjectProblemDetector() {
        return _projectProblemDetector;
    }

    public PopupMenuBuilder getPopupMenuBuilder() {
        return _popupMenuBuilder;
    }

    /**
     * The file name is the current project file after FileUtils.removeExtension, then "-", the
     * active map name, "-", the selected heatmap type name and ".png". For example, a project that
     * becomes "site", with map "Floor 1" and type "Coverage", gives "site-Floor 1-Coverage.png".
     */
    public void saveMapScreenshot() throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append(FileUtils.removeExtension(_projectService.getCurrentFile()));
        sb.append("-");
        sb.append(_mapCoordinateModel.getActiveMapSelection().getSelectedObject().getName());
        sb.append("-");
        sb.append(_heatmapSystem.getTypeSelection().getSelectedObject().getName());
        sb.append(".png");

        // The image is rendered only after the file name is built; an IOException from
        // ImageIO.write goes to the caller.
        BufferedImage image = createMapScreenshot();
        ImageIO.write(image, "PNG", new File(sb.toString()));
    }

    /**
     * Paints the current graphics model at its own size into an image with an alpha channel. A
     * zero width or height makes the BufferedImage constructor throw IllegalArgumentException.
     */
    public BufferedImage createMapScreenshot() {
        GraphicsModel graphicsModel = _mapViewModel.getGraphicsModel();
        Dimension size = graphicsModel.getSize();
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_4BYTE_ABGR);

        Graphics2D g2 = image.createGraphics();
        // The clip covers exactly the image, so painting stays inside its bounds.
        g2.setClip(0, 0, size.width, size.height);
        graphicsModel.paint(g2);
        // Releases the graphics context once painting is done; the image keeps what was drawn.
        g2.dispose();

        return image;
    }

    public void addProgressListener(ProgressListener progressListener) {
        // Listeners receive progress from the worker shared with the heatmap system and the report
        // service.
        _worker.addListener(progressListener);
    }

    public void waitUntilWorkerDone() {
        // Blocks the calling thread until the progress worker reports that it is done.
        _worker.awaitUntilDone();
    }

    /**
     * Static, so every instance and caller gets the same single-thread executor used by the
     * workers and heatmap systems; tasks submitted here wait behind theirs.
     */
    public static Executor getVisualizationExecutor() {
        return EXECUTOR;
    }

    public SurveyInspector getSurveyInspector() {
        return _surveyInspector;
    }

    public SpectrumInspector getSpectrumInspector() {
        return _spectrumInspector;
    }

    public ScaleMeter getScaleMeter() {
        return _scaleMeter;
    }

    public MapCoordinateModel getMapCoordinateModel() {
        return _mapCoordinateModel;
    }

    public ToolSystem getToolSystem() {
        return _toolSystem;
    }

    public ScanningStatus getScanningStatus() {
        return _scanningStatus;
    }

    public IGroupingLogicFactory getGroupingLogicFactory() {
        return _groupingLogicFactory;
    }

    public ComplementedMeasurementListFactory getScanningModelMeasurementListFactory() {
        return _scanningModelMeasurementListFactory;
    }

    public RequirementsService getRequirementsService() {
        return _requirementsService;
    }

    public InterfererTooltipModel getInterfererTooltipModel() {
        return _interfererTooltipModel;
    }

    public InterfererTypeSelection getInterfererTypeSelection() {
        return _interfererTypeSelection;
    }

    /**
     * Builds the spectrum inspector from the coordinate model's presentation model, the same one
     * the survey inspector factory receives.
     */
    private static SpectrumInspector createSpectrumInspector(SurveyRepository surveyRepository, MapCoordinateModel mapCoordinateModel,
            SurveyVisibilityModel surveyVisibilityModel) {
        return new SpectrumInspector(surveyRepository, mapCoordinateModel.getMapPresentationModel(),
                surveyVisibilityModel);
    }

    public AccessPointService getAccessPointService() {
        return _accessPointService;
    }

    public BuildingService getBuildingService() {
        return _buildingService;
    }

    public SurveyVisibilityModel getSurveyVisibilityModel() {
        return _surveyVisibilityModel;
    }

    public AlignmentAxisModel getAlignmentAxisModel() {
        return _alignmentAxisModel;
    }

    public ThreeDeeMode getThreeDeeMode() {
        return _threeDeeMode;
    }

    /**
     * Returns the same object as getWallService; the plugin helper uses this name.
     */
    public WallService getWallSystem() {
        return _wallService;
    }

    public WallService getWallService() {
        return _wallService;
    }

    public AccessPointPositionEstimator getAccessPointPositionEstimator() {
        return _accessPointPositionEstimator;
    }

    public AdjustableGranularityPolicy getGranularityPolicy() {
        return _granularityPolicy;
    }

    public ReportService getReportService() {
        return _reportService;
    }

    public LiveRequirementsController getLiveRequirementsController() {
        return _liveRequirementsController;
    }

    /**
     * Each observation goes first to the observation source, which feeds the survey recorder, then
     * to the GPS service that the GPS plugin draws from.
     */
    @Override
    public void push(GpsObservation observation) {
        _gpsObservationSource.push(observation);
        _gpsService.push(observation);
    }

    public void setGpsPointDialogFactory(GpsPointDialogFactory gpsPointDialogFactory) {
        // Swaps the dialog factory inside the proxy already held by the survey route plugin, so
        // the plugin sees the new factory without being rebuilt.
        _gpsPointDialogFactoryProxy.setDialogFactory(gpsPointDialogFactory);
    }
    
    public GpsService getGpsService() {
        return _gpsService;
    }
    
    public ScanningService getScanningService() {
        return _scanningService;
    }

    public void setGpsRunStatusControllerDelegate(GpsRunStatusController delegate) {
        // Sets the real controller behind the delegating one that the survey route plugin received
        // at construction.
        _gpsRunStatusController.setDelegate(delegate);
    }

    public TaskService getTaskService() {
        return _taskService;
    }

    public WlanAdapterService getWlanAdapterService() {
        return _wlanAdapterService;
    }

    public AlignmentAxisRenameController getAlignmentAxisRenameController() {
        return _alignmentAxisRenameController;
    }

    public ChangeInfraredTransmitterIdController getChangeInfraredTransmitterIdController() {
        return _changeInfraredTransmitterIdController;
    }
    
    public ZoneService getZoneService() {
        return _zoneService;
    }

    public InfraredTransmitterService getInfraredTransmitterService() {
        // Returns the service that the infrared plugin, the ID change controller and map deletion
        // also use.
        return this._infraredTransmitterService;
    }
    
    public RailService getRailSevice() {
        // The rail service tracks the active map selection given to it in the constructor.
        return _railService;
    }

    public RecentlyUsedFilesManager getReacentlyUsedFilesManager() {
        // Returns the instance created with this application and initialized in the constructor.
        return _leastReacentlyUsedFilesManager;
    }

    public void setRadioEditor(Editor<SimulatedAccessPoint> radioEditor) {
        // Fills the proxy held by the access point plugin, so the plugin uses this editor from now
        // on.
        _radioEditor.setDelegate(radioEditor);
    }
    
    public Editor<SimulatedAccessPoint> getRadioEditor() {
        // Returns the proxy, so callers keep working through it even if setRadioEditor later
        // replaces the delegate.
        return _radioEditor;
    }

}
