/*
 * Builds and runs the main Swing window of the site survey application on top of an already
 * assembled SiteSurveyApplication. The constructor prepares the frame and the controllers that
 * need only the application, scanning parameters and GPS system. start() then creates the project
 * UI, the exit chain, a shared ActionMap, tool bar, menu bar, split-pane contents and inspector
 * presenters, and shows the frame last. Tool bar and menus take their actions from the ActionMap,
 * so both use one instance of each action. Several public methods use objects that start()
 * creates, and the static startApplication overloads and main launch the whole GUI application.
 */
package com.sellenia.sitesurvey.ui;

import com.sellenia.client.BaseScannerVisitor;
import com.sellenia.client.ClientGatewayFactory;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.image.ThumbnailService;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.exit.ApplicationExitCommand;
import com.sellenia.sitesurvey.exit.ApplicationExitRequest;
import com.sellenia.sitesurvey.exit.CompositeApplicationExitCommand;
import com.sellenia.sitesurvey.exit.RestoreCardConfigurationExitCommand;
import com.sellenia.sitesurvey.exit.StopGpsExitCommand;
import com.sellenia.sitesurvey.exit.SystemExitCommand;
import com.sellenia.sitesurvey.exit.T201DisablingExitCommand;
import com.sellenia.sitesurvey.exit.T301DisablingExitCommand;
import com.sellenia.sitesurvey.gps.GpsMapProjectionStatusController;
import com.sellenia.sitesurvey.gps.GpsReceiverStatusController;
import com.sellenia.sitesurvey.gps.GpsReceiverSystem;
import com.sellenia.sitesurvey.heatmap.HeatmapTooltipModel;
import com.sellenia.sitesurvey.heatmap.type.NetworkHealthHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.NetworkIssuesHeatmapType;
import com.sellenia.sitesurvey.initialization.DefaultClientGatewayFactory;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.license.features.FeatureManagerListener;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.model.survey.recording.BaseRecordingBuilderListener;
import com.sellenia.sitesurvey.prototypes.n.NRadioScanningDisplay;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.service.map.MapService;
import com.sellenia.sitesurvey.service.wall.WallService;
import com.sellenia.sitesurvey.tracking.TrackingSystem;
import com.sellenia.sitesurvey.ui.accesspoint.AccessPointView;
import com.sellenia.sitesurvey.ui.accesspoint.AccessPointsAutomaticChannelConfigurationAction;
import com.sellenia.sitesurvey.ui.accesspoint.AccessPointsAutomaticPlacementAction;
import com.sellenia.sitesurvey.ui.accesspoint.ClearAccessPointLocationsAction;
import com.sellenia.sitesurvey.ui.accesspoint.grouping.AccessPointReplacementAction;
import com.sellenia.sitesurvey.ui.accesspoint.grouping.AccessPointReplacementController;
import com.sellenia.sitesurvey.ui.accesspoint.grouping.GroupingOptionsAction;
import com.sellenia.sitesurvey.ui.accesspoint.grouping.GroupingOptionsController;
import com.sellenia.sitesurvey.ui.accesspoint.list.RadioEditor;
import com.sellenia.sitesurvey.ui.accuracy.AccuracyStatisticsAction;
import com.sellenia.sitesurvey.ui.accuracy.AccuracyStatisticsController;
import com.sellenia.sitesurvey.ui.building.BuildingView;
import com.sellenia.sitesurvey.ui.device.DeviceConfiguration;
import com.sellenia.sitesurvey.ui.device.ShowDevicesAction;
import com.sellenia.sitesurvey.ui.edit.EditMenuUI;
import com.sellenia.sitesurvey.ui.heatmap.HeatmapConfigurationController;
import com.sellenia.sitesurvey.ui.heatmap.LegendComponentController;
import com.sellenia.sitesurvey.ui.help.HelpMenuUI;
import com.sellenia.sitesurvey.ui.infrared.ChangeInfraredTransmitterIdView;
import com.sellenia.sitesurvey.ui.inspection.SpectrumInspector;
import com.sellenia.sitesurvey.ui.interferer.InterfererListView;
import com.sellenia.sitesurvey.ui.map.MapAddAction;
import com.sellenia.sitesurvey.ui.map.MapChangeImageAction;
import com.sellenia.sitesurvey.ui.map.MapDuplicateAction;
import com.sellenia.sitesurvey.ui.map.MapRemoveAction;
import com.sellenia.sitesurvey.ui.map.MapSelectionMenuUI;
import com.sellenia.sitesurvey.ui.map.MapTypeChangeMenuUI;
import com.sellenia.sitesurvey.ui.map.MapsSelectionComboBoxController;
import com.sellenia.sitesurvey.ui.map.ScaleEditingPresenter;
import com.sellenia.sitesurvey.ui.map.SwingMapView;
import com.sellenia.sitesurvey.ui.map.SwingMapViewTransferHandler;
import com.sellenia.sitesurvey.ui.map.ToolSystem;
import com.sellenia.sitesurvey.ui.map.scaleinfo.ScaleInfoComponentFactory;
import com.sellenia.sitesurvey.ui.note.EditProjectNotesAction;
import com.sellenia.sitesurvey.ui.progress.ProgressDialogFactory;
import com.sellenia.sitesurvey.ui.project.FileExportImageAction;
import com.sellenia.sitesurvey.ui.project.FileExportXmlAction;
import com.sellenia.sitesurvey.ui.project.FileMenuUI;
import com.sellenia.sitesurvey.ui.project.FilePrintImageAction;
import com.sellenia.sitesurvey.ui.project.ProjectSystemUI;
import com.sellenia.sitesurvey.ui.referencepoint.DefaultAlignmentAxisRenameView;
import com.sellenia.sitesurvey.ui.requirements.RequirementsEditorDialogController;
import com.sellenia.sitesurvey.ui.scanning.LiveNetworkStatusAction;
import com.sellenia.sitesurvey.ui.scanning.LiveNetworkStatusDialogController;
import com.sellenia.sitesurvey.ui.scanning.ScanningInterfaceSelectionViewController;
import com.sellenia.sitesurvey.ui.scanning.ScanningStatusViewController;
import com.sellenia.sitesurvey.ui.selection.SelectionComboBoxController;
import com.sellenia.sitesurvey.ui.settings.ModelSettingsAction;
import com.sellenia.sitesurvey.ui.survey.DefaultGpsPointDialogFactory;
import com.sellenia.sitesurvey.ui.survey.inspection.SpectrumInspectorPresenter;
import com.sellenia.sitesurvey.ui.survey.inspection.SurveyInspector;
import com.sellenia.sitesurvey.ui.survey.inspection.SurveyInspectorPresenter;
import com.sellenia.sitesurvey.ui.tracking.DefaultTrackingPresenter;
import com.sellenia.sitesurvey.ui.tracking.TrackAction;
import com.sellenia.sitesurvey.ui.tracking.TrackingView;
import com.sellenia.sitesurvey.ui.view.QualityAttributeAction;
import com.sellenia.sitesurvey.ui.view.ViewMenuUI;
import com.sellenia.sitesurvey.ui.view.ViewZoomInAction;
import com.sellenia.sitesurvey.ui.view.ViewZoomOutAction;
import com.sellenia.sitesurvey.ui.view.ViewZoomToFitAction;
import com.sellenia.sitesurvey.ui.view.ViewZoomToOneAction;
import com.sellenia.sitesurvey.util.Logging;
import com.sellenia.survey.application.accesspoint.AccessPointChannelConfigurationService;
import com.sellenia.survey.application.scanning.epe.EpeRssiScanner;
import com.sellenia.survey.application.ui.gps.GpsStatusView;
import com.sellenia.survey.repository.BaseRepositoryListener;
import com.sellenia.survey.ui.util.progress.ProgressDialogController;
import com.sellenia.ui.MultiView;
import com.sellenia.ui.TabbedMultiView;
import com.sellenia.ui.graphics.PaintCounter;
import com.sellenia.ui.scrollpane.TabbedSelectionListener;
import com.sellenia.ui.scrollpane.ViewportWidget;
import com.sellenia.ui.swing.AlternativeComponentView;
import com.sellenia.ui.tooltip.CompositeTooltipModel;
import com.sellenia.ui.tooltip.TooltipModel;
import com.sellenia.ui.transform.ZoomController;
import com.sellenia.ui.util.ErrorReporter;
import com.sellenia.ui.util.FrameTitlePresenter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Suppresses the FindBugs "Dm" category, which covers dubious calls such as the System.exit in
 * main that ends the process when start-up throws.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "Dm", justification = "SiteSurveyUI really shuts the app down if init fails")
public class SiteSurveyUI {

    /**
     * Initial width in pixels of the left pane of the main horizontal split, set through
     * JSplitPane.setDividerLocation(int).
     */
    private static final int SPLITPANE_DIVIDER_LOCATION   = 400;

    /**
     * Obtained by the fixed name "User Interface" rather than by class, so log configuration must
     * refer to that name to control this logger.
     */
    private static final Logger LOGGER = Logger.getLogger("User Interface");

    /**
     * Not final because setFrame can replace it; every later getFrame() call, including the close
     * handler and dialogs created in start(), uses whatever frame is set at that time.
     */
    private JFrame                              frame;
    private final SiteSurveyApplication         siteSurveyApplication;
    /**
     * One controller instance is shared by the scanning status component in the map tool bar and
     * the Live Network Status item of the Device menu.
     */
    private LiveNetworkStatusDialogController liveNetworkStatusDialogController;
    /**
     * Assigned only while start() builds the right-hand contents; addMapViewPaintListener reads
     * it, so that method needs start() to have run.
     */
    private SwingMapView                        swingMapView;
    /**
     * Single-thread executor handed to ProjectSystemUI, so the tasks submitted to it run one at a
     * time in submission order.
     */
    private ExecutorService                     heavyWorkExecutor;
    private DefaultTrackingPresenter            trackingPresenter;
    /**
     * One TrackAction instance backs the tool bar track button, the ActionMap entry and the
     * Positioning menu item, so its enabled state is shared by all of them.
     */
    private TrackAction                         trackAction;
    /**
     * Assigned in start(); the window-closing handler installed by initFrame reads this field when
     * the user closes the frame.
     */
    private ApplicationExitRequest              exitRequest;
    /**
     * Shared by the Device menu's Show Devices item and the device-click listener of the scanning
     * status component, both of which open the same configuration.
     */
    private DeviceConfiguration deviceConfiguration;
    /**
     * Created at the start of start(); the tool bar, file menu, exit request and the
     * createNewProject/openFile methods all depend on it.
     */
    private ProjectSystemUI                     projectSystemUI;
    private final AccuracyStatisticsController  accuracyStatisticsController;
    private final GroupingOptionsController     groupingOptionsController;
    private final AccessPointReplacementController  accessPointReplacementController;
    private final TrackingSystem                trackingSystem;
    private final ScanningParameters            scanningParameters;
    private final RequirementsEditorDialogController requirementsEditorDialogController;
    /**
     * Export and print actions hold this service from start(); the map viewport is registered on
     * it later, when createRightSideComponent builds the map view.
     */
    private final ImageExportService            imageExportService;
    private final GpsReceiverSystem gpsReceiverSystem;
    private final GpsReceiverStatusController gpsReceiverStatusController;

    /**
     * Convenience constructor that supplies a fresh JFrame; the frame is configured here but stays
     * hidden until start() runs.
     */
    public SiteSurveyUI(SiteSurveyApplication siteSurveyApplication, ScanningParameters scanningParameters, GpsReceiverSystem gpsReceiverSystem) {
        this(siteSurveyApplication, scanningParameters, gpsReceiverSystem, new JFrame());
    }

    /**
     * Order matters here: initFrame must run before any controller that is given getFrame(),
     * because the frame field is only set inside initFrame.
     */
    public SiteSurveyUI(SiteSurveyApplication siteSurveyApplication, ScanningParameters scanningParameters, GpsReceiverSystem gpsReceiverSystem, JFrame frame) {
        this.siteSurveyApplication = siteSurveyApplication;
        // The radio editor is stored on the application so that AccessPointView, built later in
        // createAccessPointsView, retrieves the same instance through getRadioEditor().
        RadioEditor radioEditor = new RadioEditor(siteSurveyApplication.getCommandExecutor(), siteSurveyApplication.getAccessPointService(), siteSurveyApplication.getLengthUnitSelection());
        this.siteSurveyApplication.setRadioEditor(radioEditor);
        // Whenever a composite access point in the repository changes, every access point it
        // contains is pushed to the radio editor, so editors showing any member radio are
        // refreshed; the property name is not used to filter updates.
        this.siteSurveyApplication.getDomain().getCompositeAccessPointRepository().addListener(new BaseRepositoryListener<CompositeAccessPoint>() {
            @Override
            public void elementUpdated(CompositeAccessPoint updatedElement, String propertyName) {
                for (AccessPoint each : updatedElement.getAccessPoints()) {
                    radioEditor.update(each);
                }
            }
        });
        this.scanningParameters = scanningParameters;
        initFrame(frame);
        // Takes the constructor's frame argument directly; by this point initFrame has stored the
        // same frame in the field.
        ProgressDialogController progressDialogController = new ProgressDialogController(frame, this.siteSurveyApplication.getTaskService());
        progressDialogController.start();
        // The display is registered as a sink on the application and also handed to the live
        // network status controller, so measurements reaching the sink are available to that
        // dialog.
        NRadioScanningDisplay nRadioScanningDisplay =  new NRadioScanningDisplay();
        siteSurveyApplication.addSink(nRadioScanningDisplay);
        liveNetworkStatusDialogController = new LiveNetworkStatusDialogController(getFrame(), siteSurveyApplication.getScanningDisplayModel(), siteSurveyApplication.getScanningModelMeasurementListFactory(), siteSurveyApplication.getLiveRequirementsController(), nRadioScanningDisplay);
        heavyWorkExecutor = Executors.newSingleThreadExecutor();
        trackingPresenter = new DefaultTrackingPresenter(new TrackingView(getFrame()), siteSurveyApplication.getImageManager());
        trackingSystem = new TrackingSystem(trackingPresenter, siteSurveyApplication.getScanningStatus(), siteSurveyApplication.getTracker());
        trackAction = new TrackAction(trackingSystem);
        // Each time a recording starts, the proxy scanner is visited; only the EpeRssiScanner
        // visit is overridden, so only that scanner type gets prepareForSurvey() called before the
        // survey.
        siteSurveyApplication.getSurveyRecorder().addListener(new BaseRecordingBuilderListener() {
            @Override
            public void recordingStarted() {
                scanningParameters.proxyScanner.accept(new BaseScannerVisitor() {
                    @Override
                    public void visit(EpeRssiScanner scanner) {
                        scanner.prepareForSurvey();
                    }
                });
            }
        });
        // Gets the configuration snapshot, both configuration gateways and the proxy scanner from
        // the scanning parameters; the same snapshot and gateways are later used by the exit
        // commands built in start().
        deviceConfiguration = new DeviceConfiguration(getFrame(), scanningParameters.snapshot, scanningParameters.t201ConfigurationGateway, scanningParameters.t301ConfigurationGateway, scanningParameters.proxyScanner, siteSurveyApplication.getTimeSource());

        // These three controllers are built by static helpers from the application and the frame;
        // they are final because the menus and views built in start() keep references to them.
        accuracyStatisticsController = createAccuracyStatisticsController(siteSurveyApplication, getFrame());
        groupingOptionsController = createGroupingOptionsController(siteSurveyApplication, getFrame());
        accessPointReplacementController = createAccessPointReplacementController(siteSurveyApplication, getFrame());
        requirementsEditorDialogController = new RequirementsEditorDialogController(this.getFrame(), siteSurveyApplication.getRequirementsService(), siteSurveyApplication.getCommandExecutor(), siteSurveyApplication.getWlanAdapterService());
        imageExportService = new ImageExportService(siteSurveyApplication.getHeatmapSystem().getHeatmapPublisher());
        // Replaces the application's GPS point dialog factory with one parented on this frame, so
        // GPS point dialogs opened by the application appear over the main window.
        siteSurveyApplication.setGpsPointDialogFactory(new DefaultGpsPointDialogFactory(getFrame()));
        this.gpsReceiverSystem = gpsReceiverSystem;
        // The combined GPS status controller pulls together a map projection status derived from
        // the map service and the data flow, simulation and run status controllers of the GPS
        // receiver system.
        gpsReceiverStatusController = new GpsReceiverStatusController(new GpsMapProjectionStatusController(siteSurveyApplication.getMapService()),gpsReceiverSystem.getDataFlowStatusController(), gpsReceiverSystem.getGpsSimulationStatusController(),gpsReceiverSystem.getGpsRunStatusController());

    }

    /**
     * Must be called once, after construction, before the frame is usable; the steps run in
     * dependency order and the frame becomes visible only after all contents are in place.
     */
    public void start() {
        projectSystemUI = createProjectSystemUI();
        // The exit chain is assembled in list order: disable T201, disable T301, restore the card
        // configuration snapshot, stop GPS, and last SystemExitCommand, which also receives the
        // project service.
        List<ApplicationExitCommand> commands = new ArrayList<>();
        commands.add(new T201DisablingExitCommand(scanningParameters.t201ConfigurationGateway));
        commands.add(new T301DisablingExitCommand(scanningParameters.t301ConfigurationGateway));
        commands.add(new RestoreCardConfigurationExitCommand(scanningParameters.snapshot));
        commands.add(new StopGpsExitCommand(this.gpsReceiverSystem));
        commands.add(new SystemExitCommand(this.getFrame(), this.siteSurveyApplication.getProjectService()));
        CompositeApplicationExitCommand exitCommand = new CompositeApplicationExitCommand(commands);
        // The unsaved data check comes from ProjectSystemUI, which is why projectSystemUI is
        // created first; closing the window or using the exit item goes through this request.
        exitRequest = new ApplicationExitRequest(exitCommand, projectSystemUI.getUnsavedDataCheck());
        // A fresh progress dialog produced by the factory is registered as a progress listener on
        // the application.
        siteSurveyApplication.addProgressListener(new ProgressDialogFactory(getFrame()).create());
        // Filled before the tool bar and menus are built, which read their entries by class key;
        // looking up a key that was never put returns null.
        ActionMap actionMap = new ActionMap();
        putAllZoomActions(actionMap);
        putAllPositioningActions(actionMap);
        actionMap.put(FileExportImageAction.class, new FileExportImageAction(frame, siteSurveyApplication.getActiveMapSelection(), imageExportService));
        actionMap.put(FilePrintImageAction.class, new FilePrintImageAction(imageExportService, siteSurveyApplication.getActiveMapSelection()));
        actionMap.put(FileExportXmlAction.class, new FileExportXmlAction(frame, siteSurveyApplication.getProjectService()));
        // Registered before any UI is built so feature-use notifications raised while building or
        // using the UI already open the evaluation dialog.
        initFeatureUseReporter();
        initToolBar(actionMap);
        initMenuBar(actionMap);
        // initContents builds swingMapView and registers the viewport on imageExportService, so
        // export and print only have a viewport after this call.
        initContents();
        initSurveyInspectorPresenter();
        initSpectrumInspectorPresenter();
        siteSurveyApplication.getAlignmentAxisRenameController().setView(new DefaultAlignmentAxisRenameView(frame));
        siteSurveyApplication.getChangeInfraredTransmitterIdController().setView(new ChangeInfraredTransmitterIdView(frame));
        // Adds the tracking presenter as a sink of position data only now, after the views exist,
        // so positions are forwarded to it from this point on.
        siteSurveyApplication.getPositionProvider().addSink(trackingPresenter);
        getFrame().setVisible(true);
    }

    /**
     * Each positioning action is stored under its own class as key, the lookup scheme that
     * createToolBar and createPositioningMenu use.
     */
    private void putAllPositioningActions(ActionMap actionMap) {
        actionMap.put(TrackAction.class, trackAction);
        actionMap.put(AccuracyStatisticsAction.class, new AccuracyStatisticsAction(accuracyStatisticsController));
        // The quality attribute action receives the positioning requirements model and the
        // error-vector publisher from the heatmap system.
        actionMap.put(QualityAttributeAction.class, new QualityAttributeAction(getFrame(), siteSurveyApplication.getPositioningRequirementsModel(), siteSurveyApplication.getHeatmapSystem().getErrorVectorPublisher()));
        actionMap.put(ModelSettingsAction.class, new ModelSettingsAction(getFrame(), siteSurveyApplication.getDomain().getSettings(), siteSurveyApplication.getLengthUnitSelection()));
    }

    /**
     * All four zoom actions drive the single zoom controller from the map coordinate model, so
     * zooming from the tool bar or the View menu changes the same state.
     */
    private void putAllZoomActions(ActionMap actionMap) {
        ZoomController zoomController = siteSurveyApplication.getMapCoordinateModel().getZoomController();
        actionMap.put(ViewZoomInAction.class, new ViewZoomInAction(zoomController));
        actionMap.put(ViewZoomOutAction.class, new ViewZoomOutAction(zoomController));
        actionMap.put(ViewZoomToFitAction.class, new ViewZoomToFitAction(zoomController));
        actionMap.put(ViewZoomToOneAction.class, new ViewZoomToOneAction(zoomController));
    }

    private ProjectSystemUI createProjectSystemUI() {
        // Gives ProjectSystemUI two executors: heavyWorkExecutor created in the constructor and
        // the executor carried by the scanning parameters.
        return new ProjectSystemUI(getFrame(), siteSurveyApplication.getProjectService(), siteSurveyApplication.getDomain(), heavyWorkExecutor,
                siteSurveyApplication.getProjectProblemDetector(), scanningParameters.executor,
                siteSurveyApplication.getMapCoordinateModel().getZoomController(), siteSurveyApplication.getActiveMapSelection(),
                siteSurveyApplication.getReportService(),
                siteSurveyApplication.getTaskService(),
                siteSurveyApplication.getReacentlyUsedFilesManager().getEsxFiles());
    }

    /**
     * Builds the survey inspector presenter and starts it at once; the presenter is not kept in a
     * field.
     */
    private void initSurveyInspectorPresenter() {
        SurveyInspector surveyInspector = siteSurveyApplication.getSurveyInspector();
        SurveyInspectorPresenter presenter = new SurveyInspectorPresenter(getFrame(), surveyInspector, siteSurveyApplication.getWlanAdapterService().getConversionFunctionProvider(), siteSurveyApplication.getMapCoordinateModel(), siteSurveyApplication.getAccessPointService(), siteSurveyApplication.getSurveyRepository());
        presenter.start();
    }

    private void initSpectrumInspectorPresenter() {
        SpectrumInspector spectrumInspector = siteSurveyApplication.getSpectrumInspector();
        // Started through a static entry point with the frame and the application's spectrum
        // inspector.
        SpectrumInspectorPresenter.start(getFrame(), spectrumInspector);
    }

    /**
     * Configures but does not show the frame; visibility is set at the end of start().
     */
    private void initFrame(JFrame frame) {
        setFrame(frame);
        getFrame().setIconImage(Brand.getDefaultBrand().getApplicationIcon());
        // The fixed 1024x768 size is the normal, non-maximized size, while the extended state
        // opens the frame maximized on both axes.
        getFrame().setSize(new Dimension(1024, 768));
        getFrame().setExtendedState(Frame.MAXIMIZED_BOTH);
        // Closing the window does nothing by itself; the listener below routes the close through
        // exitRequest, which can still check for unsaved data and then run the exit chain.
        getFrame().setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        getFrame().addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exitRequest.perform();
            }
        });
        // Registers the frame with the shared error reporter.
        ErrorReporter.INSTANCE.registerFrame(getFrame());
        initFrameTitleUpdater();
    }

    /**
     * Keeps the frame title in step with the current project file and the domain's dirty flag
     * through a FrameTitlePresenter.
     */
    private void initFrameTitleUpdater() {
        String applicationName = Brand.getDefaultBrand().getApplicationName();
        final FrameTitlePresenter presenter = new FrameTitlePresenter(applicationName, getFrame());
        UpdateListener updateListener = new UpdateListener() {
            @Override
            public void stateUpdated() {
                presenter.setDocumentFile(siteSurveyApplication.getProjectService().getCurrentFile());
            }
        };
        // Called once by hand so the title shows the current file immediately instead of waiting
        // for the first file change event.
        updateListener.stateUpdated();
        siteSurveyApplication.getProjectService().addCurrentFileUpdateListener(updateListener);
        // Unlike the file listener, this one is not primed, so the dirty marker changes only when
        // the domain raises its first dirtiness event.
        siteSurveyApplication.getDomain().addDirtynessListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                presenter.setDirty(siteSurveyApplication.getDomain().isDirty());
            }
        });
    }

    /**
     * Builds an icon-only button on the shared trackAction; setText(null) removes the action's
     * name so only the icon shows, with small margins.
     */
    private JComponent createTrackButton() {
        JButton button = new JButton(trackAction);
        button.setMargin(new Insets(3, 3, 2, 2));
        button.setText(null);
        button.setIcon(IconManager.getIcon("track_16x16.png"));
        return button;
    }

    /**
     * Builds the scanning status component; clicking a device in the interface selection part
     * opens the same DeviceConfiguration used by the Device menu.
     */
    private JComponent createScanningStatusComponent() {
        ScanningInterfaceSelectionViewController scanningInterfaceSelectionController = new ScanningInterfaceSelectionViewController(scanningParameters.proxyScanner);
        // The status controller combines the live network status controller, the application, the
        // configuration snapshot and the interface selection controller into one component.
        final ScanningStatusViewController statusController = new ScanningStatusViewController(liveNetworkStatusDialogController, siteSurveyApplication, this.scanningParameters.snapshot, scanningInterfaceSelectionController);
        scanningInterfaceSelectionController.addDeviceClickedListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                deviceConfiguration.start();
            }
        });
        return statusController.createComponent();
    }

    private void initToolBar(ActionMap actionMap) {
        getFrame().add(createToolBar(actionMap), BorderLayout.NORTH);
    }

    /**
     * The tool bar always contains Open and the four zoom actions; Save, Reporting and Accuracy
     * Statistics appear only when their named features are enabled.
     */
    private Component createToolBar(ActionMap actionMap) {
        FeatureManager featureManager = FeatureManager.getInstance();
        JToolBar toolBar = new JToolBar();
        // Not floatable, so the bar stays fixed at the top of the frame's BorderLayout.NORTH area.
        toolBar.setFloatable(false);
        toolBar.add(projectSystemUI.getOpenAction());
        addFeatureAction(toolBar, projectSystemUI.getSaveAction(), featureManager, "Save");
        toolBar.addSeparator();
        addFeatureAction(toolBar, projectSystemUI.getReportAction(), featureManager, "Reporting");
        toolBar.addSeparator();
        toolBar.add(actionMap.get(ViewZoomInAction.class));
        toolBar.add(actionMap.get(ViewZoomOutAction.class));
        toolBar.add(actionMap.get(ViewZoomToFitAction.class));
        toolBar.add(actionMap.get(ViewZoomToOneAction.class));
        toolBar.addSeparator();
        addFeatureAction(toolBar, actionMap.get(AccuracyStatisticsAction.class), featureManager, "Accuracy Statistics");

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(toolBar);

        // The GPS panel is always placed on the east side, but it only contains the status view
        // when the "GPS" feature is enabled, otherwise it is empty.
        JPanel gpsPanel = new JPanel();
        GpsStatusView gpsStatusView = new GpsStatusView(gpsReceiverStatusController, gpsReceiverSystem);
        // The listener is registered whether or not the GPS feature is enabled; on each GPS
        // service update it shows the point of the latest observation.
        siteSurveyApplication.getGpsService().addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                gpsStatusView.displayGpsPoint(siteSurveyApplication.getGpsService().getLatestGpsObservation().getGpsPoint());
            }
        });
        if(FeatureManager.getInstance().isEnabled("GPS")) {
            gpsPanel.add(gpsStatusView.getComponent());
        }
        panel.add(gpsPanel, BorderLayout.EAST);
        return panel;
    }

    /**
     * Adds the action only when featureManager reports featureName as enabled; otherwise the tool
     * bar is left unchanged.
     */
    private void addFeatureAction(JToolBar toolBar, Action action, FeatureManager featureManager, String featureName) {
        if (featureManager.isEnabled(featureName)) {
            toolBar.add(action);
        }
    }

    private void initMenuBar(ActionMap actionMap) {
        getFrame().setJMenuBar(createMenuBar(actionMap));
    }

    /**
     * Menus appear in this order: File, Edit, View, Site, the optional Positioning menu when its
     * feature is enabled, Device, Help.
     */
    private JMenuBar createMenuBar(ActionMap actionMap) {
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(createFileMenu(actionMap));
        menuBar.add(createEditMenu());
        menuBar.add(createViewMenu(actionMap));
        menuBar.add(createSiteMenu());
        if (FeatureManager.getInstance().isEnabled("Positioning Menu")) {
            menuBar.add(createPositioningMenu(actionMap));
        }
        menuBar.add(createDeviceMenu());
        menuBar.add(createHelpMenu());
        return menuBar;
    }

    /**
     * Builds the Site menu from map, wall, selection and command services; every undoable entry
     * receives the shared command executor so edits go through one command history.
     */
    private JMenu createSiteMenu() {
        MapService mapService = siteSurveyApplication.getMapService();
        WallService wallService = siteSurveyApplication.getWallSystem();
        CommandExecutor commandExecutor = siteSurveyApplication.getCommandExecutor();
        ActiveMapSelection activeMapSelection = siteSurveyApplication.getActiveMapSelection();
        JMenu menu = new JMenu(Messages.getString("SiteSurveyUI.SiteMenuName"));
        // Add and change-image actions are both given the recent-files list named "Map Image
        // Directories", so they share the remembered image folders.
        menu.add(new JMenuItem(new MapAddAction(frame, mapService, commandExecutor, siteSurveyApplication.getReacentlyUsedFilesManager().getList("Map Image Directories"))));
        menu.add(new JMenuItem(new MapDuplicateAction(mapService, wallService, activeMapSelection, commandExecutor)));
        menu.add(new JMenuItem(new MapChangeImageAction(frame, mapService, siteSurveyApplication.getReacentlyUsedFilesManager().getList("Map Image Directories"))));
        // The map type submenu is added only when the "Map Types" feature is enabled; without it
        // the menu goes straight from change image to remove.
        if (FeatureManager.getInstance().isEnabled("Map Types")) {
            menu.add(new MapTypeChangeMenuUI(activeMapSelection, siteSurveyApplication.getDomain().getMapRepository(), commandExecutor).getMenu());
        }
        menu.add(new JMenuItem(new MapRemoveAction(frame, mapService, activeMapSelection, commandExecutor)));
        menu.add(new MapSelectionMenuUI(siteSurveyApplication.getDomain().getMapRepository(), activeMapSelection).getMenu());
        menu.addSeparator();
        menu.add(new JMenuItem(requirementsEditorDialogController.getAction()));
        menu.addSeparator();
        // The channel configuration service is created only inside this feature check, so no such
        // service exists when "AutomaticChannelConfiguration" is disabled.
        if (FeatureManager.getInstance().isEnabled("AutomaticChannelConfiguration")) {
            AccessPointChannelConfigurationService accessPointChannelConfigurationService = new AccessPointChannelConfigurationService(siteSurveyApplication.getDomain(), siteSurveyApplication.getActiveProject(), siteSurveyApplication.getWlanAdapterService().getConversionFunctionProvider(), siteSurveyApplication.getAccessPointService().getMyAccessPointsGroup());
            menu.add(new JMenuItem(new AccessPointsAutomaticChannelConfigurationAction(siteSurveyApplication.getCommandExecutor(), siteSurveyApplication.getWlanAdapterService().getConversionFunctionProvider(), siteSurveyApplication.getDomain(), siteSurveyApplication.getActiveProject(), accessPointChannelConfigurationService)));
        }
        menu.add(new JMenuItem(new AccessPointsAutomaticPlacementAction(siteSurveyApplication.getAccessPointPositionEstimator(), siteSurveyApplication.getCommandExecutor())));
        menu.add(new JMenuItem(new ClearAccessPointLocationsAction(siteSurveyApplication.getAccessPointService(), siteSurveyApplication.getCommandExecutor())));
        menu.addSeparator();
        // Grouping options and access point replacement reuse the controllers built in the
        // constructor; the replacement controller is also shared with the access points view and
        // the survey tables.
        menu.add(new JMenuItem(new GroupingOptionsAction(groupingOptionsController)));

        menu.add(new JMenuItem(new AccessPointReplacementAction(accessPointReplacementController)));
        menu.addSeparator();
        menu.add(new JMenuItem(new EditProjectNotesAction(siteSurveyApplication.getDomain().getProjectNotes(), this.frame, siteSurveyApplication.getCommandExecutor())));
        return menu;
    }

    /**
     * Holds only actions already stored in the ActionMap, so its items share state with the tool
     * bar buttons for the same actions.
     */
    private JMenu createPositioningMenu(ActionMap actionMap) {
        JMenu menu = new JMenu(Messages.getString("SiteSurveyUI.PositioningMenuName"));
        menu.add(new JMenuItem(actionMap.get(TrackAction.class)));
        menu.add(new JMenuItem(actionMap.get(AccuracyStatisticsAction.class)));
        menu.addSeparator();
        menu.add(new JMenuItem(actionMap.get(QualityAttributeAction.class)));
        menu.add(new JMenuItem(actionMap.get(ModelSettingsAction.class)));
        return menu;
    }

    private JMenu createDeviceMenu() {
        JMenu menu = new JMenu(Messages.getString("SiteSurveyUI.DeviceMenuName"));
        menu.add(new JMenuItem(new LiveNetworkStatusAction(liveNetworkStatusDialogController)));
        menu.addSeparator();
        menu.add(new JMenuItem(new ShowDevicesAction(deviceConfiguration)));
        return menu;
    }

    /**
     * Receives exitRequest and projectSystemUI, so it must be built after start() has assigned
     * both, which the order in start() ensures.
     */
    private JMenu createFileMenu(ActionMap actionMap) {
        FileMenuUI menuUI = new FileMenuUI(getFrame(), siteSurveyApplication.getRegulatoryDomainSelection(), siteSurveyApplication.getLengthUnitSelection(), exitRequest, projectSystemUI, actionMap);
        return menuUI.getMenu();
    }

    private Component createEditMenu() {
        EditMenuUI menuUI = new EditMenuUI(siteSurveyApplication.getCommandExecutor());
        return menuUI.getMenu();
    }

    /**
     * The View menu is driven by the map view model's layer selection model and the shared zoom
     * actions.
     */
    private JMenu createViewMenu(ActionMap actionMap) {
        return new ViewMenuUI(siteSurveyApplication.getMapViewModel().getLayersSelectionModel(), actionMap).getMenu();
    }

    private JMenu createHelpMenu() {
        // The license store comes from the default brand's preferences.
        return new HelpMenuUI(getFrame(), Brand.getDefaultBrand().createPreferencesLicenseStore()).getMenu();
    }

    private void initContents() {
        getFrame().getContentPane().add(createContentsComponent());
    }

    public void dispose() {
        getFrame().dispose();
    }

    /**
     * Left side holds the tabbed lists, right side the map area; one-touch expansion adds arrows
     * to collapse either side.
     */
    private JComponent createContentsComponent() {
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, createLeftSideComponent(), createRightSideComponent());
        splitPane.setDividerLocation(SPLITPANE_DIVIDER_LOCATION);
        splitPane.setOneTouchExpandable(true);
        return splitPane;
    }

    /**
     * Builds the map area: a map view with overlay widgets, a combined tooltip model,
     * drag-and-drop handling and a tool bar above it.
     */
    private JComponent createRightSideComponent() {
        // Tooltips from the heatmap and from interferers are combined into one model for the map
        // view.
        TooltipModel compositeTooltipModel = new CompositeTooltipModel(createHeatmapTooltipModel(), siteSurveyApplication.getInterfererTooltipModel());
        // Widgets are laid over the map viewport: the map selector, the legend, the scale info and
        // the requirement selector, each with its own position offsets.
        List<ViewportWidget> widgets = new ArrayList<>();
        widgets.add(new ViewportWidget(createMapSelectionComponent(), 2, 2));
        JComponent legendComponent = createLegendComponent();
        widgets.add(new ViewportWidget(legendComponent, -10, -10));
        widgets.add(new ViewportWidget(creteScaleInfo(), 10, -10));
        addRequirementPanel(widgets);
        SwingMapViewTransferHandler transferHandler = new SwingMapViewTransferHandler(siteSurveyApplication.getMapViewModel().getAccessPointToLocationAssociation(), siteSurveyApplication.getCommandExecutor());
        // Assigning the field here is what later makes addMapViewPaintListener usable.
        swingMapView = new SwingMapView(siteSurveyApplication.getMapViewModel(), siteSurveyApplication.getMapCoordinateModel(), compositeTooltipModel, widgets, transferHandler, getFrame());
        // Registering the viewport lets the export and print actions created in start() capture
        // this map view.
        imageExportService.registerViewport(swingMapView.getViewPort());
        final ToolSystem toolSystem = getToolSystem();
        // On each scanning status change the map cursor is reset to whatever the tool system
        // currently reports.
        siteSurveyApplication.getScanningStatus().addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                swingMapView.setCursor(toolSystem.getCursor());
            }
        });
        // The tool system is bound to the map's graphics only after the view exists; the map view
        // tool bar later uses the same tool system.
        toolSystem.bind(swingMapView.getJGraphics());
        ScaleEditingPresenter scaleEditingPresenter = new ScaleEditingPresenter(swingMapView.getScaleEditorComponentController(), siteSurveyApplication.getLengthUnitSelection(), siteSurveyApplication.getDomain().getMapRepository(), siteSurveyApplication.getCommandExecutor(), siteSurveyApplication.getMapCoordinateModel().getMapPresentationModel(), siteSurveyApplication.getScaleMeter());
        scaleEditingPresenter.start();
        JComponent mainComponent = swingMapView.getComponent();
        // Pairs the map component with an empty, opaque, centred white label in an
        // AlternativeComponentView; the binding, started here, is given the active map selection.
        JLabel alternativeComponent = new JLabel("");
        alternativeComponent.setOpaque(true);
        alternativeComponent.setBackground(Color.WHITE);
        alternativeComponent.setHorizontalAlignment(SwingConstants.CENTER);
        AlternativeComponentView alternativeComponentView = new AlternativeComponentView(mainComponent, alternativeComponent);
        ActiveMapAlternativeComponentViewBinding binding = new ActiveMapAlternativeComponentViewBinding(alternativeComponentView, siteSurveyApplication.getActiveMapSelection());
        binding.start();
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createMapViewToolBar(), BorderLayout.NORTH);
        panel.add(alternativeComponentView.getComponent(), BorderLayout.CENTER);
        return panel;
    }

    private JComponent creteScaleInfo() {
        ScaleInfoComponentFactory factory = new ScaleInfoComponentFactory(siteSurveyApplication);
        return factory.createComponent();
    }

    /**
     * Adds a requirement selector over the map that is shown only for two heatmap types.
     */
    private void addRequirementPanel(List<ViewportWidget> widgets) {
        // The requirement selection is cast to a raw ObjectSelection before building the combo box
        // controller.
        final JComboBox comboBox = new SelectionComboBoxController<>((ObjectSelection) siteSurveyApplication.getRequirementsService().getRequirementSelection()).getComponent();
        comboBox.setToolTipText(Messages.getString("SiteSurveyUI.RequirementToolTipText"));
        comboBox.setOpaque(false);
        // Starts hidden; the listener below only runs on a heatmap type change, so the box stays
        // hidden until the first change even if a matching type is already selected.
        comboBox.setVisible(false);
        siteSurveyApplication.getHeatmapSystem().getTypeSelection().addUpdateListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                String nameOfSelectedHeatmapType = siteSurveyApplication.getHeatmapSystem().getTypeSelection().getSelectedObject().getName();
                // Compares by type name: the box shows when the selected heatmap type is named as
                // NetworkIssuesHeatmapType or NetworkHealthHeatmapType, and hides for any other
                // name.
                if (NetworkIssuesHeatmapType.NAME.equals(nameOfSelectedHeatmapType) || NetworkHealthHeatmapType.NAME.equals(nameOfSelectedHeatmapType)) {
                    comboBox.setVisible(true);
                }
                else {
                    comboBox.setVisible(false);
                }
            }
        });
        widgets.add(new ViewportWidget(comboBox, -10, -31));
    }

    /**
     * The legend controller gets the heatmap system, command executor and requirements service, so
     * the legend can both show and change heatmap settings.
     */
    private JComponent createLegendComponent() {
        LegendComponentController legendComponentController = new LegendComponentController(
                                                                    frame,
                                                                    siteSurveyApplication.getHeatmapSystem(),
                                                                    siteSurveyApplication.getCommandExecutor(),
                                                                    siteSurveyApplication.getRequirementsService());
        return legendComponentController.getComponent();
    }

    /**
     * Builds a transparent row with the map selection combo box, a 5-pixel gap and an add-map
     * button.
     */
    private JComponent createMapSelectionComponent() {
        SiteSurveyDomain domain = siteSurveyApplication.getDomain();
        MapsSelectionComboBoxController controller = new MapsSelectionComboBoxController(domain.getMapRepository(), siteSurveyApplication.getActiveMapSelection(), siteSurveyApplication.getCommandExecutor());
        JComboBox component = controller.getComponent();
        component.setBorder(BorderFactory.createLineBorder(Palette.LIGHT_BLUE, 1));
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.setOpaque(false);
        panel.add(component);
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        // A second MapAddAction separate from the Site menu one, using the same recent-files list.
        MapAddAction mapAddAction = new MapAddAction(frame, siteSurveyApplication.getMapService(), siteSurveyApplication.getCommandExecutor(), siteSurveyApplication.getReacentlyUsedFilesManager().getList("Map Image Directories"));
        JButton button = new JButton();
        button.setOpaque(false);
        button.setText(Messages.getString("SiteSurveyUI.mapAddButtonLabel"));
        button.setToolTipText(Messages.getString("SiteSurveyUI.mapAddButtonTooltipText"));
        // The action is attached as a plain ActionListener, not as the button's Action, so the
        // label and tooltip come from Messages and the button's enabled state does not follow the
        // action.
        button.addActionListener(mapAddAction);
        panel.add(button);
        return panel;
    }

    private JComponent createMapViewToolBar() {
        // Each call builds a new track button and a new scanning status component; the heatmap
        // configuration sits above the tool controls.
        ToolCompositeController toolController = new ToolCompositeController(getToolSystem(), createTrackButton(), createScanningStatusComponent());
        HeatmapConfigurationController heatmapConfigurationController = new HeatmapConfigurationController(siteSurveyApplication.getHeatmapSystem(), siteSurveyApplication.getMeasurementSelectionModel(), siteSurveyApplication.getLengthUnitSelection(), siteSurveyApplication.getGranularityPolicy());
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(heatmapConfigurationController.createComponent(), BorderLayout.NORTH);
        panel.add(toolController.getComponent(), BorderLayout.SOUTH);
        return panel;
    }

    /**
     * The application owns the tool system; this class only reads it.
     */
    private ToolSystem getToolSystem() {
        return siteSurveyApplication.getToolSystem();
    }

    /**
     * Heatmap tooltips are computed from the heatmap publisher together with the map presentation
     * model.
     */
    private HeatmapTooltipModel createHeatmapTooltipModel() {
        return new HeatmapTooltipModel(siteSurveyApplication.getHeatmapSystem().getHeatmapPublisher(), siteSurveyApplication.getMapCoordinateModel().getMapPresentationModel());
    }

    /**
     * Tabs are added in order: access points, surveys, then zones, interferers and buildings, each
     * of the last three only when its feature is enabled; the interferers tab has no icon.
     */
    private JComponent createLeftSideComponent() {
        final TabbedMultiView tabbedMultiView = new TabbedMultiView();
        final JTabbedPane tabbedPane = tabbedMultiView.getTabbedPane();
        MultiView multiView = tabbedMultiView;
        // One thumbnail service is shared by the access points view and the building view.
        ThumbnailService thumbnailService = new ThumbnailService(siteSurveyApplication.getImageManager());
        String accessPointsTitle = Messages.getString("SiteSurveyUI.accessPointsViewTitle");
        Icon accessPointsIcon = IconManager.getIcon("access_point_16x16px.png");
        multiView.add(accessPointsTitle, createAccessPointsView(thumbnailService), accessPointsIcon);
        // The table factory builds both the surveys and the zones tables from the same domain,
        // executor, replacement controller, inspector and survey selection.
        TabbedTableFactory factory = new TabbedTableFactory(frame, siteSurveyApplication.getDomain(), siteSurveyApplication.getCommandExecutor(), accessPointReplacementController, siteSurveyApplication.getSurveyInspector(), siteSurveyApplication.getSurveyTableSelection());
        FeatureManager featureManager = FeatureManager.getInstance();
        Icon surveysIcon = IconManager.getIcon("surveys_16x16.png");
        String surveysTitle = Messages.getString("SiteSurveyUI.surveysViewTitle");
        multiView.add(surveysTitle, factory.createSurveysUI(), surveysIcon);

        if (featureManager.isEnabled("Zone List")) {
            Icon zonesIcon = IconManager.getIcon("zones_16x16.png");
            String zonesTitle = Messages.getString("SiteSurveyUI.zonesViewTitle");
            multiView.add(zonesTitle, factory.createZonesUI(siteSurveyApplication.getZoneTableSelection()), zonesIcon);
        }
        if (featureManager.isEnabled("Cognio Spectrum")) {
            String interferersTitle = Messages.getString("SiteSurveyUI.interferersViewTitle");
            multiView.add(interferersTitle, createInterfererView());
        }
        if (featureManager.isEnabled("Building Floor List")) {
            String buildingTitle = Messages.getString("SiteSurveyUI.buildingViewTitle");
            Icon buildingIcon = IconManager.getIcon("buildings_16x16.png");
            multiView.add(buildingTitle, createBuildingViewComponent(thumbnailService), buildingIcon);
        }

        // Every tab change triggers a full pass over all tab components so each one learns whether
        // it is now selected.
        tabbedPane.addChangeListener(new ChangeListener() {
           @Override
            public void stateChanged(ChangeEvent e) {
                announceSelectionChangeToTabbedComponents(tabbedPane);
            }
        });

        return multiView.getComponent();
    }

	/**
	 * For each component of the tabbed pane, compares it by identity with the selected one and
	 * passes the result to it and all its descendants.
	 */
	protected void announceSelectionChangeToTabbedComponents(JTabbedPane tabbedPane) {
		Component selectedComponent = tabbedPane.getSelectedComponent();
		for (Component c : tabbedPane.getComponents()) {
			boolean isSelected = selectedComponent == c;
			announceIsSelected(c, isSelected);
		}
	}

	/**
	 * Depth-first walk: the component is told first, then each child in order, so nested
	 * TabbedSelectionListener instances inside a tab receive the same flag as the tab itself.
	 */
	private void announceIsSelected(Component component, boolean isSelected) {
		if( component instanceof TabbedSelectionListener ) {
			TabbedSelectionListener tsl = (TabbedSelectionListener) component;
			tsl.setSelected(isSelected);
		}
		if( component instanceof Container ) {
			Container container = (Container) component;
			for( Component child : container.getComponents() ) {
				announceIsSelected(child, isSelected);
			}
		}
	}

	private JComponent createInterfererView() {
        InterfererListView interfererListView = new InterfererListView(siteSurveyApplication.getDomain().getSurveyRepository(), siteSurveyApplication.getInterfererTypeSelection());
        return interfererListView.getComponent();
	}

	private JComponent createAccessPointsView(ThumbnailService thumbnailService) {
        AccessPointView accessPointView = new AccessPointView(siteSurveyApplication, thumbnailService, accessPointReplacementController, frame, siteSurveyApplication.getRadioEditor());
        return accessPointView.createViewComponent();
    }

    private JComponent createBuildingViewComponent(ThumbnailService thumbnailService) {
        BuildingView buildingView = new BuildingView(thumbnailService, siteSurveyApplication.getBuildingService(), siteSurveyApplication.getCommandExecutor(), siteSurveyApplication.getThreeDeeMode(), siteSurveyApplication.getLengthUnitSelection(), siteSurveyApplication.getMapCoordinateModel().getActiveMapSelection());
        return buildingView.getComponent();
    }

    /**
     * Starts with no command-line arguments and the default client gateway factory.
     */
    public static SiteSurveyApplication startApplication() throws StartInterruptedException {
        return startApplication(new String[0]);
    }

    public static SiteSurveyApplication startApplication(String[] args) throws StartInterruptedException {
        return startApplication(new DefaultClientGatewayFactory(), args);
    }

    public static SiteSurveyApplication startApplication(ClientGatewayFactory clientGatewayFactory) throws StartInterruptedException {
        return startApplication(clientGatewayFactory, new String[0]);
    }

    /**
     * All overloads end here; the GUI application is started and the SiteSurveyApplication it
     * holds is returned.
     */
    public static SiteSurveyApplication startApplication(ClientGatewayFactory clientGatewayFactory, String[] args) throws StartInterruptedException {
        SiteSurveyGUIApplication guiApplication = new SiteSurveyGUIApplication(args, clientGatewayFactory);
        guiApplication.start();
        return guiApplication.getApplication();
    }

    /**
     * Requires start() to have run, since swingMapView is created while the contents are built.
     */
    public void addMapViewPaintListener(PaintCounter paintCounter) {
        swingMapView.getJGraphics().addPaintListener(paintCounter);
    }

    /**
     * Feature invocations may be reported on any thread; invokeLater moves opening the
     * disabled-feature dialog onto the Swing event thread.
     */
    private void initFeatureUseReporter() {
        FeatureManagerListener listener = new FeatureManagerListener() {
            @Override
            public void featureInvoked(final String name) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        EvaluationMode.openDisabledFeatureDialog(getFrame(), name);
                    }
                });
            }
        };
        FeatureManager.getInstance().addFeatureManagerListener(listener);
    }

    /**
     * Replacing the frame after start() does not move the components or listeners already attached
     * to the old frame.
     */
    public void setFrame(JFrame frame) {
        this.frame = frame;
    }

    public JFrame getFrame() {
        return frame;
    }

    /**
     * Delegates to projectSystemUI, which exists only after start().
     */
    public void createNewProject() {
        projectSystemUI.createNewProject();
    }

    public void openFile(String fileArgument) {
        projectSystemUI.openFile(fileArgument);
    }

    /**
     * Uses trackingSystem from the constructor, so it does not need start(); positions reach the
     * presenter only after start() registers it as a sink.
     */
    public void startTracking() {
        trackingSystem.startTracking();
    }

    /**
     * Static so the constructor can call it while initialising final fields.
     */
    private static AccessPointReplacementController createAccessPointReplacementController(SiteSurveyApplication siteSurveyApplication, JFrame aFrame) {
        return new AccessPointReplacementController(aFrame, siteSurveyApplication.getDomain().getAccessPointReplacementInfos(), siteSurveyApplication.getSurveyRepository());
    }

    private static GroupingOptionsController createGroupingOptionsController(SiteSurveyApplication siteSurveyApplication, JFrame aFrame) {
        AccessPointService accessPointService = siteSurveyApplication.getAccessPointService();
        return new GroupingOptionsController(aFrame, accessPointService.getGroupingLogicFactory(), accessPointService, siteSurveyApplication.getCommandExecutor());
    }

    /**
     * The controller gets the heatmap system, its visualization updater, the survey and map
     * repositories, the length unit selection and the application's visualization executor.
     */
    private static AccuracyStatisticsController createAccuracyStatisticsController( SiteSurveyApplication siteSurveyApplication, final JFrame aFrame) {
        return new AccuracyStatisticsController(aFrame,
                siteSurveyApplication.getHeatmapSystem(),
                siteSurveyApplication.getHeatmapSystem().getVisualizationUpdater(),
                siteSurveyApplication.getDomain().getSurveyRepository(),
                siteSurveyApplication.getDomain().getMapRepository(),
                siteSurveyApplication.getLengthUnitSelection(),
                SiteSurveyApplication.getVisualizationExecutor());
    }

    /**
     * Logging is initialised before anything else; any Throwable during start-up is logged and the
     * process exits with status 1.
     */
    public static void main(String[] args) {
        Logging.initialize();
        try {
            startApplication(args);
        }
        catch (Throwable t) {
            LOGGER.error("Exception during start up", t);
            System.exit(1);
        }
    }

}
