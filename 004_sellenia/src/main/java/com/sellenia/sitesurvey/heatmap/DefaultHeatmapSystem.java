/*
 * Coordinates heatmap visualization for site-survey analysis. The static factory wires a
 * visualization state, one shared updater (also used as the data cache) and an error-vector
 * publisher into an instance; the constructor builds the heatmap types and analysis modes and
 * subscribes to state changes. Each refresh reads the selected heatmap type and the active map,
 * pushes levels, options and a quality filter into the updater, then starts a background task on
 * the heatmap worker. Results return through a result handler that either publishes on the Swing
 * event thread or, for getHeatmap, only keeps the heatmap for a blocking caller. Reporting is
 * bracketed by prepareForReporting and finishReporting, which share the auto-refresh flag, the
 * cache and a saved selection.
 */
package com.sellenia.sitesurvey.heatmap;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.commons.progress.TaskService;
import com.sellenia.concurrency.ProgressReportingWorker;
import com.sellenia.sitesurvey.concurrency.SwingInvokeAndWaitExecutor;
import com.sellenia.sitesurvey.heatmap.area.DefaultHeatmapArea;
import com.sellenia.sitesurvey.heatmap.area.HeatmapArea;
import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.sitesurvey.heatmap.levelarealist.LevelAreaList;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.levels.UnitFormat;
import com.sellenia.sitesurvey.heatmap.limits.Limits;
import com.sellenia.sitesurvey.heatmap.mode.SignalHistorySelection;
import com.sellenia.sitesurvey.heatmap.mode.SmoothVisualizationMode;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationInitializationMode;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationMode;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationModes;
import com.sellenia.sitesurvey.heatmap.modelservice.ModelServiceFactory;
import com.sellenia.sitesurvey.heatmap.modelservice.WorkerModelServiceFactoryDecorator;
import com.sellenia.sitesurvey.heatmap.options.VisualizationOptionsModel;
import com.sellenia.sitesurvey.heatmap.type.Heatmap;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.heatmap.type.VisualizationAbility;
import com.sellenia.sitesurvey.heatmap.typeselection.HeatmapTypeSelection;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationDataCache;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationUpdater;
import com.sellenia.sitesurvey.heatmap.updater.impl.DefaultVisualizationUpdater;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.granularity.AdjustableGranularityPolicy;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.model.requirements.PositioningRequirementsModel;
import com.sellenia.sitesurvey.model.requirements.RequirementsService;
import com.sellenia.sitesurvey.project.ActiveProject;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.sitesurvey.project.writer.ProjectComponentEntryHandler;
import com.sellenia.sitesurvey.selection.MeasurementSelection;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.sitesurvey.service.building.ThreeDeeMode;
import com.sellenia.sitesurvey.ui.errorvector.DefaultErrorVectorPublisher;
import com.sellenia.sitesurvey.ui.errorvector.ErrorVectorPublisher;
import com.sellenia.survey.application.analysis.AnalysisMode;
import com.sellenia.survey.application.analysis.AnalysisModeSelection;
import com.sellenia.survey.application.analysis.PositioningAnalysisMode;
import com.sellenia.survey.application.analysis.SiteSurveyAnalysisMode;
import com.sellenia.survey.application.wlanAdapter.WlanAdapterService;
import com.sellenia.survey.model.map.Map;
import com.sellenia.visualization.VisualizationVariables;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Implements HeatmapSystem by delegating the drawing work to HeatmapWorker and the configuration
 * to VisualizationUpdater.
 */
public class DefaultHeatmapSystem implements HeatmapSystem {

    /**
     * Shared visualization logger, used by the refresh logic for debug tracing.
     */
    private static final Logger LOGGER = VisualizationLogger.getLogger();
    /**
     * Localized title, looked up once through Messages when the class loads.
     */
    public static final String VISUALIZING_PROGRESS_DIALOG_TITLE =
        Messages.getString("DefaultHeatmapSystem.visualizingTitle");

    private final HeatmapTypeSelection typeSelection;
    private final HeatmapPublisher publisher;
    /**
     * Receives visualization options and the quality filter value before each visualization task
     * starts.
     */
    private final VisualizationUpdater updater;
    /**
     * The constructor assigns the same updater object here. This reference is the one passed to
     * HeatmapType.updateLevels.
     */
    private final VisualizationUpdater visualizationLevels;
    /**
     * Starts true and gates only doAutoRefresh. Manual refresh and refreshUnconditionally ignore
     * it. prepareForReporting clears it and finishReporting sets it again.
     */
    private boolean autoRefreshEnabled = true;
    /**
     * Fired by broadcastRefreshEnabledState so that listeners can query isRefreshEnabled again.
     */
    private final UpdateSupport refreshAbilityUpdateSupport = new UpdateSupport();

    private final VisualizationAbility visualizationAbility;
    private final ErrorVectorPublisher errorVectorPublisher;
    private final SignalHistorySelection signalHistorySelection;
    private final VisualizationProblemReporter visualizationProblemReporter;

    private final VisualizationState visualizationState;

    /**
     * In the factory this is the same DefaultVisualizationUpdater as updater. It is invalidated
     * when the positioning system is invalidated, around reporting, and in selectVisualization.
     */
    private final VisualizationDataCache cache;

    private final ActiveMapSelection activeMapSelection;

    private final ContourVisibilityModel contourVisibilityModel;
    private final HeatmapWorker heatmapWorker;
    private final VisualizationOptionsModel visualizationOptionsModel;
    private final PositioningRequirementsModel positioningRequirementsModel;
    /**
     * Fired by setCurrentModeLimits after new levels are stored and before the unconditional
     * refresh.
     */
    private final UpdateSupport currentModeLimitsUpdateSupport = new UpdateSupport();
    private final WlanAdapterService wlanAdapterService;
    private final HeatmapLegendEntryHandler heatmapLegendComponentHandler;
    /**
     * Relays level changes from the legend handler to subscribers added through
     * addLevelUpdateListener.
     */
    private final UpdateSupport levelUpdateListener = new UpdateSupport();
    /**
     * Snapshot taken by prepareForReporting and restored by finishReporting. It stays null until
     * prepareForReporting has run.
     */
    private Map mapSelectedBeforeReporting;
    /**
     * Heatmap type that was selected when prepareForReporting ran; finishReporting hands it back
     * to the visualization state.
     */
    private HeatmapType heatmapTypeBeforeReporting;
    /**
     * Built in the constructor from the positioning and site-survey modes. findHeatmapTypeByName
     * searches only its currently selected mode.
     */
    private AnalysisModeSelection analysisModeSelection;

    private VisualizationModes visualizationModes;

    /**
     * Builds the collaborators in dependency order. The visualization state comes first, because
     * the updater needs its decorated model service factory and its initialization advisor. The
     * error-vector publisher needs the updater, and it is then set back into the initialization
     * mode, which the state already holds. One DefaultVisualizationUpdater serves as updater,
     * cache and the target of DefaultHeatmapWorker. The measurement id manager goes to both the
     * updater and the constructor, so both use the same ids.
     */
    public static DefaultHeatmapSystem createDefaultHeatmapSystem(SiteSurveyDomain siteSurveyDomain,
        ActiveMapSelection activeMapSelection, ProgressReportingWorker worker,
        MeasurementSelection measurementSelection, ActiveProject activeProject,
        RequirementsService requirementsService, ThreeDeeMode threeDeeMode, AdjustableGranularityPolicy granularityPolicy,
        ObjectSelection<VisualizationVariables.ExtrapolationMode> extrapolationModeSelection,
        WlanAdapterService wlanAdapterService, TaskService taskService, ExecutorService executor) {

        SignalPredictionModeSelection signalPredictionModeSelection = new SignalPredictionModeSelection();
        
        SignalHistorySelection signalHistorySelection = new SignalHistorySelection();

        IdManager<AccessPointMeasurement> measurementIdManager = new IdManager<>();
        IdManager<AccessPoint> radioIdManager = new IdManager<>();

        final VisualizationInitializationMode visualizationInitializationMode = new VisualizationInitializationMode(
            threeDeeMode);
        final VisualizationState visualizationState =
            new VisualizationState(siteSurveyDomain, visualizationInitializationMode, activeMapSelection,
                measurementSelection, signalHistorySelection, requirementsService.getRequirementSelection(),
                granularityPolicy, extrapolationModeSelection);
        // Wraps the state's factory in WorkerModelServiceFactoryDecorator before the updater uses
        // it.
        ModelServiceFactory modelServiceFactory = decorate(visualizationState.getModelServiceFactory());
        DefaultVisualizationUpdater updater = new DefaultVisualizationUpdater(siteSurveyDomain, measurementSelection,
            signalHistorySelection, modelServiceFactory, requirementsService, activeMapSelection, visualizationState
                .getPositioningSystemInitializationAdvisor(), measurementIdManager);

        ErrorVectorPublisher pub = new DefaultErrorVectorPublisher(updater, siteSurveyDomain.getSurveyRepository(),
            siteSurveyDomain.getMapRepository(), taskService, executor);
        // Passed in through a setter because the initialization mode had to exist before the
        // state, and therefore before this publisher.
        visualizationInitializationMode.setErrorVectorPublisher(pub);

        // Each time error vectors become enabled, the state is told that they are visible. The
        // value passed is always true.
        pub.addErrorVectorsEnabledUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                visualizationState.errorVectorsVisible(true);
            }
        });

        // The updater is passed twice, as the VisualizationUpdater and as the
        // VisualizationDataCache.
        return new DefaultHeatmapSystem(siteSurveyDomain, activeMapSelection, measurementSelection, updater, updater,
            signalHistorySelection, visualizationState, new DefaultHeatmapWorker(worker, updater),
            requirementsService, extrapolationModeSelection, wlanAdapterService, pub,
            radioIdManager, granularityPolicy, measurementIdManager, activeProject, threeDeeMode, signalPredictionModeSelection);
    }
    
    /**
     * Order matters here. Heatmap types exist before the analysis modes that group them. The
     * analysis mode selection must exist before typeSelection can be taken from it. Every type's
     * levels are pushed before the worker initializes that type. The default type is selected
     * before the state listeners are registered, which is why
     * informVisualizationStateAboutHeatmapTypeSelection also reports the current selection
     * directly.
     */
    public DefaultHeatmapSystem(final SiteSurveyDomain siteSurveyDomain,
        final ActiveMapSelection activeMapSelection, MeasurementSelection measurementSelection,
        final VisualizationUpdater updater, VisualizationDataCache cache,
        SignalHistorySelection signalHistorySelection,
        VisualizationState visualizationState, final HeatmapWorker heatmapWorker,
        RequirementsService requirementsService, 
        ObjectSelection<VisualizationVariables.ExtrapolationMode> extrapolationModelSelection, WlanAdapterService wlanAdapterService,
        ErrorVectorPublisher errorVectorPublisher, IdManager<AccessPoint> radioIdManager, AdjustableGranularityPolicy granularityPolicy, IdManager<AccessPointMeasurement> measurementIdManager, ActiveProject activeProject, ThreeDeeMode threeDeeMode, SignalPredictionModeSelection signalPredictionModeSelection) {

        this.activeMapSelection = activeMapSelection;
        this.cache = cache;
        this.signalHistorySelection = signalHistorySelection;
        this.visualizationState = visualizationState;
        this.wlanAdapterService = wlanAdapterService;
        // Read again on every refresh by updateQualityValue, so the latest quality requirement
        // applies.
        this.positioningRequirementsModel = siteSurveyDomain.getPositioningRequirements();
        this.publisher = new HeatmapPublisher();
        this.updater = updater;
        // Same object as updater; see the field comments.
        this.visualizationLevels = updater;
        this.visualizationAbility = new VisualizationAbility(siteSurveyDomain, activeMapSelection);

        contourVisibilityModel = new ContourVisibilityModel();
        
        visualizationOptionsModel = new VisualizationOptionsModel(updater, extrapolationModelSelection, wlanAdapterService);
        
        visualizationProblemReporter = new VisualizationProblemReporter();

        visualizationModes = new VisualizationModes();
        
        HeatmapTypeList heatmapTypeList = new HeatmapTypeList(updater,
            visualizationModes,
            this.visualizationOptionsModel, requirementsService,
            siteSurveyDomain.getCompositeAccessPointRepository(),
            measurementSelection, radioIdManager);
        
        AnalysisModelServiceFactory analysisModelServiceFactory = new AnalysisModelServiceFactory(
            siteSurveyDomain, granularityPolicy,
            radioIdManager, measurementIdManager, activeProject, activeMapSelection, wlanAdapterService);
        
        PositioningAnalysisMode positioningAnalysisMode = new PositioningAnalysisMode(heatmapTypeList.getPositioningHeatmapTypeSelection(), analysisModelServiceFactory, threeDeeMode, extrapolationModelSelection, wlanAdapterService.getWlanAdapterSelection());
        SiteSurveyAnalysisMode siteSurveyAnalysisMode = new SiteSurveyAnalysisMode(heatmapTypeList.getSiteSurveyHeatmapTypeSelection(), analysisModelServiceFactory, signalPredictionModeSelection, threeDeeMode, extrapolationModelSelection, wlanAdapterService.getWlanAdapterSelection());
        // Starts in positioning analysis when the RTLS feature is enabled, and in site-survey
        // analysis otherwise.
        AnalysisMode initialMode = FeatureManager.getInstance().getRtlsFeatureSelection().isRTLSEnabled() ? positioningAnalysisMode : siteSurveyAnalysisMode;
        analysisModeSelection = new AnalysisModeSelection(positioningAnalysisMode, siteSurveyAnalysisMode, initialMode, visualizationModes);
        // The state is given the mode selection before any of the listeners below can call it.
        visualizationState.setModeSelection(analysisModeSelection);
        
        // The relay listener forwards level changes from the legend handler to
        // levelUpdateListener.
        heatmapLegendComponentHandler = new HeatmapLegendEntryHandler(heatmapTypeList.getHeatmapTypes(), getLevelUpdateListener());
        
        this.heatmapWorker = heatmapWorker;
        // For each type, its levels go into the shared updater first, then the worker initializes
        // the visualization under that type's name.
        for (HeatmapType type: heatmapTypeList.getHeatmapTypes()) {
            workAroundVisualizationInitializationProblem(type);
            heatmapWorker.initVisualization(type.getVisualizationTypeName());
        }

        // Taken once, after initialMode has been chosen, and kept in a final field.
        this.typeSelection = analysisModeSelection.getHeatmapTypeSelection();
        typeSelection.selectHeatmapType(heatmapTypeList.getDefaultHeatmapType());
        // Registers VisualizationProgressListener as the updater's progress callback.
        updater.initializeVisualizationProgessCallback(new VisualizationProgressListener());
        // Must run after typeSelection is assigned, because the registered command reads it
        // whenever the command runs.
        registerUpdateLevelsAfterModelServiceCreation_bugFix();

        this.errorVectorPublisher = errorVectorPublisher;
        // The error-vector publisher receives the analysis mode selection built above.
        this.errorVectorPublisher.setAnalysisModeSelection(analysisModeSelection);
        informVisualizationStateAboutHeatmapTypeSelection(visualizationState);
        informVisualizationStateAboutVisualizationOptionsChange(visualizationState, visualizationOptionsModel);
        // When the positioning system is invalidated, cached visualization data is dropped so the
        // next refresh recomputes it.
        visualizationState.addPosSysInitializationListener(new UpdateListener() {
            public void stateUpdated() {
                LOGGER.debug("possys invalidated");
                invalidateCache();
            }
        });
        // Every visualization action reaches considerRefreshing, which decides between auto
        // refresh, clearing the heatmap, or only broadcasting.
        visualizationState.addVisualizationActionListener(new UpdateListener() {
            public void stateUpdated() {
                considerRefreshing();
            }
        });
    }

    /**
     * The command runs after the updater creates a model service. It re-pushes the levels of the
     * type selected at that moment, not at registration. It runs on the Swing event thread through
     * SwingInvokeAndWaitExecutor.
     */
    private void registerUpdateLevelsAfterModelServiceCreation_bugFix() {
        this.updater.setPostModelServiceCreationCommand(new Runnable() {
            public void run() {
                Runnable op = new Runnable() {
                    public void run() {
                        typeSelection.getSelectedObject().updateLevels(visualizationLevels);
                        
                    }
                };
                new SwingInvokeAndWaitExecutor().execute(op);
            }
        });
    }

    /**
     * Pushes one type's levels into the shared updater. The constructor calls it for every type
     * before initVisualization.
     */
    private void workAroundVisualizationInitializationProblem(HeatmapType type) {
        type.updateLevels(visualizationLevels);
    }

    /**
     * Three outcomes. When the state asks for auto refresh, doAutoRefresh runs, still subject to
     * autoRefreshEnabled. When only manual refresh is enabled, the shown heatmap and error vectors
     * are cleared. Otherwise nothing is drawn or cleared. Refresh-ability listeners are notified
     * in all cases.
     */
    public void considerRefreshing() {
        if (visualizationState.shouldAutoRefresh()) {
            LOGGER.debug("refresh logic: auto refresh starting");
            doAutoRefresh();
            
        } else if (visualizationState.isManualRefreshEnabled()) {
            LOGGER.debug("refresh logic: enabling manual refresh");
            // Just get rid of the old heatmap
            publisher.publish(Heatmap.EMPTY);
            errorVectorPublisher.clear();
        }
        broadcastRefreshEnabledState();
    }

    /**
     * Registers the listener and also reports the current selection at once. The state is then in
     * step even though the default type was selected before this listener existed.
     */
    private void informVisualizationStateAboutHeatmapTypeSelection(final VisualizationState visualizationState) {
        typeSelection.addUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                visualizationState.heatmapTypeSelected(typeSelection.getSelectedObject());
            }
        });
        visualizationState.heatmapTypeSelected(typeSelection.getSelectedObject());
    }

    /**
     * Ordinary option changes and changes that also need positioning-system invalidation are
     * reported to the state through separate calls.
     */
    private void informVisualizationStateAboutVisualizationOptionsChange(final VisualizationState visualizationState,
        final VisualizationOptionsModel visualizationOptionsModel) {
        visualizationOptionsModel.addUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                visualizationState.visualizationOptionsHaveChanged();
            }
        });

        visualizationOptionsModel.addPosSysInvalidationListener(new UpdateListener() {
            public void stateUpdated() {
                visualizationState.visualizationOptionsHaveChangedAndPosSysNeedsInvalidation();
            }
        });
    }

    /**
     * Does nothing while autoRefreshEnabled is false, for example between prepareForReporting and
     * finishReporting.
     */
    protected void doAutoRefresh() {
        if (autoRefreshEnabled) {
            doRefresh();
        }
    }

    public HeatmapTypeSelection getTypeSelection() {
        return typeSelection;
    }

    public HeatmapPublisher getHeatmapPublisher() {
        return publisher;
    }

    public void addRefreshAbilityUpdateListener(UpdateListener updateListener) {
        refreshAbilityUpdateSupport.addUpdateListener(updateListener);
    }

    public VisualizationUpdater getVisualizationUpdater() {
        return updater;
    }

    /**
     * Affects only the auto-refresh path; refresh and refreshUnconditionally are not gated by it.
     */
    public void setAutomaticRefreshEnabled(boolean enabled) {
        autoRefreshEnabled = enabled;
    }

    /**
     * Skips both the isRefreshEnabled check and the auto-refresh flag.
     */
    public void refreshUnconditionally() {
        doRefresh();
    }

    /**
     * Returns silently when the selected type cannot be created or the state does not allow manual
     * refresh.
     */
    public void refresh() {
        if (!isRefreshEnabled()) {
            return;
        }

        doRefresh();
    }

    /**
     * Reads the current type and map on every call. The default handler publishes results on the
     * Swing event thread.
     */
    private void doRefresh() {
        final HeatmapType type = typeSelection.getSelectedObject();
        Map map = activeMapSelection.getSelectedObject();

        final VisualizationResultHandler handler = new DefaultVisualizationResultHandler(type);
        doRefresh(type, map, handler);
    }

    /**
     * When the type cannot be created, error vectors are synced and an empty heatmap is published
     * on the calling thread. Otherwise levels, options, quality and error vectors are pushed in
     * that order before the background task starts, because the task reads this updater state.
     * Recorded problems are cleared only after the task has been started. The mode is read before
     * canCreate, and its smooth edge and enum go to the worker.
     */
    private void doRefresh(final HeatmapType type, Map map, final VisualizationResultHandler handler) {
        VisualizationMode mode = type.getActiveMode();
        if (!canCreate(type)) {
            type.synchErrorVectors(errorVectorPublisher);
            publishHeatmap(Heatmap.EMPTY);
        } else {
            type.updateLevels(visualizationLevels);
            type.updateVisualizationOptions(updater);
            updateQualityValue();
            type.synchErrorVectors(errorVectorPublisher);    
            heatmapWorker.startVisualizationTask(handler, map, smoothEdgeFrom(mode),
                mode.getModeEnum(), type.getVisualizationTypeName());
            broadcastRefreshEnabledState();
            visualizationProblemReporter.clearProblems();
        }
    }

    /**
     * Disables auto refresh so that the getHeatmap calls that follow are not overtaken by
     * automatic refreshes. It saves the current map and type and drops cached data.
     */
    public void prepareForReporting() {
        setAutomaticRefreshEnabled(false);
        mapSelectedBeforeReporting = activeMapSelection.getSelectedObject();
        heatmapTypeBeforeReporting = typeSelection.getSelectedObject();
        cache.invalidateCachedData();
    }

    /**
     * Re-enables auto refresh and restores the saved map and type through the state, then drops
     * data cached while reporting. Without a prior prepareForReporting, the restored values are
     * null.
     */
    public void finishReporting() {
        setAutomaticRefreshEnabled(true);
        visualizationState.mapSelected(mapSelectedBeforeReporting);
        visualizationState.heatmapTypeSelected(heatmapTypeBeforeReporting);
        cache.invalidateCachedData();
    }

    /**
     * Blocks until the worker is done. The state is pointed at the requested type and map first.
     * SimpleVisualizationResultHandler keeps the result instead of publishing it, but when the
     * type cannot be created doRefresh still publishes an empty heatmap. The returned heatmap is
     * Heatmap.EMPTY when nothing was produced, and the state is told whether it is empty.
     */
    public Heatmap getHeatmap(final HeatmapType type, Map map) {
        final SimpleVisualizationResultHandler resultHandler = new SimpleVisualizationResultHandler(type);
        visualizationState.heatmapTypeSelected(type);
        visualizationState.mapSelected(map);

        doRefresh(type, map, resultHandler);
        heatmapWorker.awaitUntilDone();

        Heatmap heatmap = resultHandler.getHeatmap();
        visualizationState.refreshed(heatmap.equals(Heatmap.EMPTY));

        return heatmap;
    }

    /**
     * Converts the positioning quality requirement to a double for the updater's quality filter.
     */
    private void updateQualityValue() {
        updater.setQualityFilterValue(positioningRequirementsModel.getQuality().doubleValue());
    }

    /**
     * Non-smooth modes give 1.0. Smooth modes give their configured edge. For example, after
     * selectVisualization(name, mode) with a smooth mode, the edge is 2.0 and the worker receives
     * 2.0.
     */
    private double smoothEdgeFrom(VisualizationMode mode) {
        double smoothEdge = 1.0D;
        if (mode instanceof SmoothVisualizationMode) {
            SmoothVisualizationMode smoothMode = (SmoothVisualizationMode) mode;
            smoothEdge = smoothMode.getEdge();
        }
        return smoothEdge;
    }

    /**
     * Both conditions must hold. canCreate also lets the type record problems in the problem
     * reporter.
     */
    public boolean isRefreshEnabled() {
        return canCreate(typeSelection.getSelectedObject()) && visualizationState.isManualRefreshEnabled();
    }

    private void broadcastRefreshEnabledState() {
        refreshAbilityUpdateSupport.stateUpdated();
    }

    /**
     * Order: show the heatmap, update error vectors, tell the state whether the result is empty
     * (identity check against Heatmap.EMPTY), then notify refresh-ability listeners.
     */
    private void publishHeatmap(Heatmap heatmap) {
        publisher.publish(heatmap);
        errorVectorPublisher.update();
        visualizationState.refreshed(heatmap == Heatmap.EMPTY);
        broadcastRefreshEnabledState();
    }

    /**
     * Builds one area per level index, pairing level i with the level area list entry for i. For
     * example, 3 levels with a list of size 3 give areas for levels 0, 1 and 2 in order. A list of
     * size 2 throws "levelCount 3 <> levelAreaList.size 2". Zero levels with an empty list give a
     * heatmap with no areas.
     */
    public Heatmap createHeatmap(Levels levels, LevelAreaList levelAreaList, String name, UnitFormat unitFormat) {
        if (levels.getLevelCount() != levelAreaList.size()) {
            throw new IllegalArgumentException("levelCount " + levels.getLevelCount() + " <> levelAreaList.size "
                + levelAreaList.size());
        }
        List<HeatmapArea> heatmapAreas = new LinkedList<HeatmapArea>();
        for (int i = 0; i < levels.getLevelCount(); i++) {
            heatmapAreas.add(new DefaultHeatmapArea(levelAreaList.getByLevel(i), unitFormat, levels.getLevel(i)));
        }
        return new Heatmap(heatmapAreas.iterator(), name, levels);
    }

    /**
     * Uses a logger named after the runtime class, separate from the shared LOGGER.
     */
    protected Logger getLogger() {
        return Logger.getLogger(getClass());
    }

    /**
     * Delegates to the type, which checks map and domain ability and may report problems.
     */
    private boolean canCreate(final HeatmapType type) {
        return type.canCreate(visualizationAbility, visualizationProblemReporter);
    }

    public ErrorVectorPublisher getErrorVectorPublisher() {
        return errorVectorPublisher;
    }

    public SignalHistorySelection getSignalHistorySelection() {
        return signalHistorySelection;
    }

    /**
     * Wraps the given factory in a new WorkerModelServiceFactoryDecorator on each call.
     */
    public static ModelServiceFactory decorate(ModelServiceFactory factory) {
        return new WorkerModelServiceFactoryDecorator(factory);
    }

    public VisualizationProblemReporter getVisualizationProblemReporter() {
        return visualizationProblemReporter;
    }

    /**
     * Uses a smooth edge length of 2.0, which applies only when the named mode is smooth.
     */
    public void selectVisualization(String name, String mode) {
        selectVisualization(name, mode, 2.0D);
    }

    /**
     * The type is searched only in the current analysis mode. Unknown names throw
     * IllegalArgumentException, with the type checked before the mode. The edge is set only for
     * smooth modes, relying on isSmooth implying SmoothVisualizationMode. After selection, cached
     * data is dropped and an unconditional refresh runs. The call blocks until the worker
     * finishes.
     */
    public void selectVisualization(String visualizationName, String modeName, double smoothEdgeLength) {
        HeatmapType type = findHeatmapTypeByName(visualizationName);
        VisualizationMode mode = visualizationModes.findByName(modeName);
        if (type == null) {
            throw new IllegalArgumentException("No such type: " + visualizationName);
        }
        if (mode == null) {
            throw new IllegalArgumentException("No such mode: " + modeName);
        }
        type.setActiveMode(mode);
        if (mode.isSmooth()) {
            SmoothVisualizationMode smoothMode = (SmoothVisualizationMode) mode;
            smoothMode.setEdge(smoothEdgeLength);
        }
        typeSelection.selectHeatmapType(type);
        invalidateCache();
        refreshUnconditionally();
        heatmapWorker.awaitUntilDone();
    }

    private void invalidateCache() {
        cache.invalidateCachedData();
    }

    public VisualizationState getVisualizationState() {
        return visualizationState;
    }

    /**
     * New levels are derived from the selected type's current levels, with the given limits and
     * color range. Listeners are notified before the refresh, which bypasses the refresh-enabled
     * check.
     */
    public void setCurrentModeLimits(Limits levelList, ColorRange colorRange) {
        HeatmapType currentType = typeSelection.getSelectedObject();
        Levels newLevels = currentType.getLevels().newLevelsWithNewLimits(levelList, colorRange);
        currentType.setLevels(newLevels);
        currentModeLimitsUpdateSupport.stateUpdated();
        refreshUnconditionally();
    }

    /**
     * Switches to positioning analysis before asking the state to start analysis, so the request
     * applies to that mode.
     */
    public void ensurePositioningSystemIsReadyForAnalysis() {
        analysisModeSelection.select(analysisModeSelection.getPositioningAnalysisMode());
        visualizationState.analysisRequested();
    }

    public ContourVisibilityModel getContourVisibilityModel() {
        return contourVisibilityModel;
    }
    
    public WlanAdapterService getWlanAdapterService() {
        return wlanAdapterService;
    }

    public VisualizationOptionsModel getVisualizationOptionsModel() {
        return visualizationOptionsModel;
    }

    /**
     * Holds one result for getHeatmap instead of publishing it. It starts as Heatmap.EMPTY.
     * publish builds the heatmap on whichever thread the worker calls from. publishEmpty leaves
     * the value as it is, which is still EMPTY for a fresh handler.
     */
    private static final class SimpleVisualizationResultHandler implements VisualizationResultHandler {
        private final HeatmapType type;
        private Heatmap heatmap;

        private SimpleVisualizationResultHandler(HeatmapType type) {
            heatmap = Heatmap.EMPTY;
            this.type = type;
        }

        public void publish(LevelAreaList areas) {
            heatmap = type.createHeatmap(areas);
        }

        public void publishEmpty() {
        }

        public Heatmap getHeatmap() {
            return heatmap;
        }
    }

    /**
     * Inner class so that it can reach publishHeatmap, publisher and errorVectorPublisher of the
     * enclosing system.
     */
    private final class DefaultVisualizationResultHandler implements VisualizationResultHandler {
        private final HeatmapType heatmapType;

        public DefaultVisualizationResultHandler(HeatmapType heatmapType) {
            this.heatmapType = heatmapType;
        }

        /**
         * Building and publishing the heatmap both happen on the event thread. The worker thread
         * waits until they finish.
         */
        public void publish(final LevelAreaList levelAreaList) {
            Logger logger = VisualizationLogger.getLogger();
            if (logger.isDebugEnabled()) {
                logger.debug("Recieved visualization results from worker thread");
            }
            Runnable runnable = new Runnable() {
                public void run() {
                    publishHeatmap(heatmapType.createHeatmap(levelAreaList));
                }
            };
            runInEDTAndWait(runnable);
        }

        /**
         * Clears only the shown heatmap and error vectors. Unlike publishHeatmap, it neither
         * informs the visualization state nor broadcasts refresh ability.
         */
        public void publishEmpty() {
            Runnable runnable = new Runnable() {
                public void run() {
                    publisher.publish(Heatmap.EMPTY);
                    errorVectorPublisher.clear();
                }
            };
            runInEDTAndWait(runnable);
        }
    }

    /**
     * Package-private access to the advisor owned by the visualization state.
     */
    PositioningSystemInitializationAdvisor getPositioningSystemInitializationAdvisor() {
        return visualizationState.getPositioningSystemInitializationAdvisor();
    }

    public void addCurrentModeLimitsUpdateListener(UpdateListener listener) {
        currentModeLimitsUpdateSupport.addUpdateListener(listener);
    }

    /**
     * Utility method for running a Runnable in the EDT and waiting until it has finished.
     */
    public static void runInEDTAndWait(Runnable runnable) {
        // SwingUtilities.invokeAndWait throws an Error when called on the event thread itself, so
        // callers must be on another thread. On interruption, the flag is restored and the method
        // returns without knowing whether the runnable ran. An exception thrown by the runnable
        // arrives wrapped in InvocationTargetException and is rethrown inside a RuntimeException.
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Exposes the legend handler as the component that handles legend settings entries in the
     * project.
     */
    public ProjectComponentEntryHandler getLegendSettingsComponentHandler() {
        return heatmapLegendComponentHandler;
    }

    public void addLevelUpdateListener(UpdateListener listener) {
        levelUpdateListener.addUpdateListener(listener);
    }

    /**
     * Returns a new relay on each call. The constructor calls it once for the legend handler.
     */
    private UpdateListener getLevelUpdateListener() {
        return new UpdateListener() {
            public void stateUpdated() {
                levelUpdateListener.stateUpdated();
            }
        };
    }

    public AnalysisModeSelection getAnalysisModeSelection() {
        return analysisModeSelection;
    }

    public VisualizationModes getVisualizationModes() {
        return visualizationModes;
    }

    /**
     * Searches only the currently selected analysis mode. selectVisualization treats a null result
     * as an unknown name.
     */
    public HeatmapType findHeatmapTypeByName(String visualizationName) {
        AnalysisMode mode = analysisModeSelection.getSelectedObject();
        return mode.findHeatmapType(visualizationName);
    }
}
