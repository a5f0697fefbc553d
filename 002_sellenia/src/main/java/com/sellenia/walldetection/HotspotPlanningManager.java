/*
 * Drives automatic access point planning building by building and floor by floor. configure
 * creates a named planning algorithm, and initialize prepares channels, propagation, the shared
 * plan and an optional location adjuster. calculate then runs the algorithm per floor, optionally
 * finetunes each floor's AP positions, merges the results into the overall plan and returns a
 * summary. The expected order is configure, registerTasks and setProgress, initialize, then
 * calculate. registerTasks and initialize check the configured flag, calculate checks the flags
 * set by initialize, and initialize uses the progress workspace without a check. cleanup clears
 * this shared state, so the manager must be configured again before reuse.
 */
package com.sellenia.walldetection;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.modelservice.Building;
import com.sellenia.modelservice.DomainToModelIdMapper;
import com.sellenia.modelservice.EnvironmentStructureService;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.planning.api.AutoplannerModuleInitializer;
import com.sellenia.planning.api.AutoplannerRequiredModules;
import com.sellenia.planning.api.PlanSummary;
import com.sellenia.planning.api.environment.ApDeploymentAreas;
import com.sellenia.planning.api.environment.EnvironmentManager;
import com.sellenia.planning.api.environment.FloorLoader;
import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.environment.PlanningAreas;
import com.sellenia.planning.api.environment.TargetEnvironmentBuilder;
import com.sellenia.planning.api.environment.TargetEnvironmentRequirements;
import com.sellenia.planning.api.frequency.FrequencyPolicy;
import com.sellenia.planning.api.model.AccessPointID;
import com.sellenia.planning.api.model.AreaPlanningRequirementFulfillmentInfo;
import com.sellenia.planning.api.model.DeploymentPlan;
import com.sellenia.planning.api.placement.AdjustmentWorkspace;
import com.sellenia.planning.api.requirements.RequirementsManager;
import com.sellenia.planning.api.system.PlanningException;
import com.sellenia.planning.api.system.PlanningManager;
import com.sellenia.planning.api.system.PlanningOperation;
import com.sellenia.planning.api.util.AbortedOperationException;
import com.sellenia.planning.api.util.PlanningPerformanceAnalyzer;
import com.sellenia.planning.api.util.PlanningPerformanceStatistics;
import com.sellenia.planning.facade.PlanningSystemFactory;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.progress.MultiTaskManager;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.survey.model.adapter.WlanAdapter;
import com.sellenia.util.Counter;
import com.sellenia.util.collections.DiverseObjectPair;
import com.sellenia.util.text.MultiDirPrintStreamPool;
import com.sellenia.visualization.capacity.CapacityRequirementDivider;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.FrequencyBlock;
import com.sellenia.wifi.channel.ChannelSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class HotspotPlanningManager implements PlanningContext
{

    /**
     * Also used by ApPositionCollector to warn about planning areas that are too small.
     */
    static Logger log = Logger.getLogger("com.sellenia.planning.system.manager");

    private AutoplannerModules requiredModules;

    private long lastStartTime = 0;

    private boolean started = false;

    private Random random = new Random(System.currentTimeMillis());

    /**
     * Created by name in configure. It also serves as the TargetEnvironmentRequirements returned
     * by getTargetEnvironmentRequirements, and it receives the overall plan through setResult.
     */
    private EnvironmentAdjuster planningAlgorithm;

    /**
     * configured gates registerTasks and initialize. channelsReady and prepared are both set by
     * initialize, and calculate runs only when both are true.
     */
    private boolean configured = false;

    private boolean channelsReady = false;

    private boolean prepared = false;

    /**
     * Overall plan passed to initialize. Each floor's result is added to it in storePlanForFloor,
     * and calculate's summary is read from it.
     */
    private DeploymentPlanEditor plan;

    private EnvironmentManager environmentManager;

    private RequirementsManager requirementsManager;

    private Optional<MultiDirPrintStreamPool> debugPool = Optional.empty();

    private PlanningPerformanceAnalyzer performanceAnalyzer;

    /**
     * Package-visible so ApPositionCollector can record area steps. It is non-null only when
     * configure saw isFinetuneUsingAdjustAps, and registerTasks adds finetune tasks only in that
     * case.
     */
    AdjustmentDebugger<AccessPointID> adjuster;

    /**
     * Obtained from the adjuster after startAdjustment in initialize. calculate resets it at the
     * start of each building and passes it to finetuneLocations.
     */
    private AdjustmentWorkspace<AccessPointID> adjustmentWorkspace;

    private PlanningProgressWorkspace progressWorkspace;

    /**
     * Created through the object factory in the constructor. It is prepared and installed as
     * propagation settings only when the algorithm uses walls it does not support itself. cleanup
     * sets it to null, and nothing in this class creates it again.
     */
    private AttenuationSource wallEffectEstimator;

    private Optional<ComponentMetrics> componentMetrics = Optional.empty();

    /**
     * Starts as the target environment's RF model in initialize. It can be replaced by a
     * wall-avoiding model there, and its value is what the adjuster receives.
     */
    private Optional<CoverageSettings> wallModel = Optional.empty();

    private Optional<LocationQualityModel> locationQualityModel = Optional.empty();

    /**
     * Reuse limit model built in setupPropagation and exposed by getStatus. It stays empty when
     * the algorithm does not support multiple planning areas per floor.
     */
    private Optional<ReuseLimitModel> contextPlan = Optional.empty();

    /**
     * Its minApDistance sets both the area threshold in isAreaLargeEnough and the value returned
     * by getScaleFactor.
     */
    private final LocationSelectionSettings locationSettings;

    public HotspotPlanningManager( ObjectFactoryService factory, LocationSelectionSettings locationSettings )
    {
        this.locationSettings = locationSettings;
        this.wallEffectEstimator = (AttenuationSource)factory.createObject( "WallEffectEstimator" );
    }

    /**
     * Returns the analyzer itself cast to the statistics type, so the analyzer passed in must also
     * implement PlanningPerformanceStatistics or the cast throws ClassCastException.
     */
    public PlanningPerformanceStatistics analyze( PlanningPerformanceAnalyzer analyzer )
    {
        return (PlanningPerformanceStatistics)analyzer;
    }

    public void setComponentMetrics( Optional<ComponentMetrics> metrics )
    {
        this.componentMetrics = metrics;
    }

    public PlanningPerformanceAnalyzer createPlanningPerformanceAnalyzer()
    {
        return new PlanningPerformanceTracker();
    }

    /**
     * Registers, in order, one init task with weight 3, one planning task per floor weighted by
     * the algorithm's target distance, and, if an adjuster exists, one finetune task per floor
     * with weight 100. Returns null when not configured. floorCount must be at least the number of
     * floors calculate actually plans, because those arrays are indexed by calculate's running
     * floor counter.
     */
    public PlanningManager.ProgressWorkspace registerTasks( MultiTaskManager multiTasks,
                                                            int floorCount )
    {
        if ( !this.configured )
        {
            log.error( "Not configured, exiting..." );
            return null;
        }
        PlanningProgressWorkspace workspace = new PlanningProgressWorkspace();
        workspace.initTask = multiTasks.registerTaskInOrder( "Initialize",
                                                             "Initializing planner",
                                                             3.0d );
        workspace.planTasks = new SingleTaskProgressListener[floorCount];
        for ( int i = 0; i < floorCount; i++ )
        {
            workspace.planTasks[i] = multiTasks.registerTaskInOrder( "PlanFloor",
                                                                     "Planning",
                                                                     planningAlgorithm.getTargetDistance() );
        }
        if ( adjuster != null )
        {
            workspace.finetuneTasks = new SingleTaskProgressListener[floorCount];
            for ( int i = 0; i < floorCount; i++ )
            {
                workspace.finetuneTasks[i] = multiTasks.registerTaskInOrder( "PlanFloor",
                                                                             "Planning",
                                                                             100.0d );
            }
        }
        return workspace;
    }

    public void setProgress( PlanningManager.ProgressWorkspace workspace )
    {
        this.progressWorkspace = (PlanningProgressWorkspace)workspace;
    }

    public void setDebug( MultiDirPrintStreamPool debugPool )
    {
        this.debugPool = Optional.ofNullable( debugPool );
    }

    /**
     * Returns the manager to its unconfigured state and closes the debug pool's streams before
     * dropping it. The performance analyzer, progress workspace and location settings are not
     * touched here.
     */
    public void cleanup()
    {
        this.requiredModules = null;
        this.planningAlgorithm = null;
        this.configured = false;
        this.channelsReady = false;
        this.prepared = false;
        this.plan = null;
        this.environmentManager = null;
        this.requirementsManager = null;
        if ( this.debugPool != null && this.debugPool.isPresent() )
        {
            this.debugPool.get().closeAll();
        }
        this.debugPool = Optional.empty();
        this.adjuster = null;
        this.adjustmentWorkspace = null;
        this.wallEffectEstimator = null;
        this.componentMetrics = Optional.empty();
        this.wallModel = Optional.empty();
        this.locationQualityModel = Optional.empty();
        this.contextPlan = Optional.empty();
        this.started = false;
    }

    public boolean configure( EnvironmentManager environmentManager,
                              RequirementsManager requirementsManager,
                              String algorithmName )
    {
        return configure( environmentManager, requirementsManager, algorithmName, Optional.empty() );
    }

    /**
     * Creates the algorithm by name through the global object factory, passing the property or
     * null. Any exception during creation is handled the same way as no algorithm at all, leaving
     * configured false. On success both managers are stored and are then used by every later step.
     */
    public boolean configure( EnvironmentManager environmentManager,
                              RequirementsManager requirementsManager,
                              String algorithmName,
                              Optional<String> property )
    {
        try
        {
            this.planningAlgorithm = (EnvironmentAdjuster)PlanningSystemFactory.getObjectFactoryService().createObject( algorithmName,
                                                                                                                       property.isPresent() ? property.get() : null );
        }
        catch ( Exception e )
        {
            this.planningAlgorithm = null;
        }
        if ( this.planningAlgorithm == null )
        {
            log.error( "No planning algorithm available with name:" + algorithmName );
            this.configured = false;
            return false;
        }
        this.environmentManager = environmentManager;
        this.requirementsManager = requirementsManager;
        // The algorithm's option is set from isPlanFor3D, with this manager passed as its planning
        // context.
        this.planningAlgorithm.setOptionEnabled( this, requirementsManager.isPlanFor3D() );
        // The adjuster exists only when finetuning with adjusted APs is requested. initialize and
        // calculate repeat the same check before using it.
        if ( requirementsManager.isFinetuneUsingAdjustAps() )
        {
            this.adjuster = new LocationAdjuster<AccessPointID>();
        }
        else
        {
            this.adjuster = null;
        }
        this.configured = true;
        return this.configured;
    }

    /**
     * Only resets the algorithm, so configure must have succeeded since the last cleanup.
     */
    public void abort()
    {
        this.planningAlgorithm.reset();
    }

    /**
     * Reports init progress at 50 after channels and propagation, and at 100 after the algorithm
     * inputs. When finetuning is requested, the RF model, RF info model and location quality model
     * are read with get(), so all three must be present in that case.
     */
    public void initialize( DeploymentPlan plan,
                            AutoplannerRequiredModules internalConfig,
                            PlanningPerformanceAnalyzer performance )
    {
        if ( !this.configured )
        {
            log.error( "Not configured, exiting..." );
            return;
        }
        this.performanceAnalyzer = performance;
        // Stored before configureChannels, which reads the radio channel info provider from these
        // modules.
        this.requiredModules = (AutoplannerModules)internalConfig;
        this.progressWorkspace.initTask.taskStarted();
        this.plan = (DeploymentPlanEditor)plan;
        this.channelsReady = configureChannels();
        // Propagation and the reuse model are set up only for algorithms that support several
        // planning areas per floor; otherwise contextPlan stays empty.
        if ( this.planningAlgorithm.supportsMultiplePlanningAreasPerFloor() )
        {
            setupPropagation();
        }
        this.progressWorkspace.initTask.taskProgress( 50.0d );
        this.prepared = applyPlanningInputs();
        this.progressWorkspace.initTask.taskProgress( 100.0d );
        // The target environment is cast to TargetEnvironmentModels to reach its RF, location
        // quality and topology models.
        TargetEnvironmentModels targetEnvironment = (TargetEnvironmentModels)this.environmentManager.getTargetEnvironment();
        Optional<CoverageSettings> rfModel = targetEnvironment.getRfModel();
        Optional<AdjustmentOptions> rfSettings = targetEnvironment.getRfInfoModel();
        this.wallModel = rfModel.isPresent() ? Optional.ofNullable( rfModel.get() ) : Optional.empty();
        this.locationQualityModel = targetEnvironment.getLocationQualityModel();
        if ( this.requirementsManager.isFinetuneUsingAdjustAps() )
        {
            EnvironmentStructureService structure = this.environmentManager.getFloorLoader().getEnvironmentStructureService();
            CoordinateSystemManager crs = this.environmentManager.getFloorLoader().getCoordinateSystemManager();
            ModelServiceInfo models = this.environmentManager.getFloorLoader().getModelServiceInfo();
            ApDeploymentAreas deploy = this.environmentManager.getTargetEnvironment().getPlanningAreas().getApDeploymentAreas();
            // Debug output is sent to the adjuster only when a debug pool was set before
            // initialize.
            if ( debugPool.isPresent() )
            {
                this.adjuster.setOutput( debugPool.get().getPool( "ApPlacementAdjuster" ),
                                         Optional.of( "hotspot" ) );
            }
            Optional<AttenuationModelSource> attenuationProvider = targetEnvironment.getTopology();
            // The wall-avoiding model is built only when a topology and RF info exist and the RF
            // model does not already avoid walls. rfModel is read here without a presence check.
            if ( attenuationProvider.isPresent() && rfSettings.isPresent() && !rfModel.get().hasWallAvoidance() )
            {
                this.wallModel = Optional.ofNullable( new WallAvoiderBuilder().withDebugPool( this.debugPool.isPresent() ? Optional.ofNullable( debugPool.get().getPool( "rfmodel-wall-avoider" ) ) : Optional.empty() ).avoidWalls( rfModel.get(),
                                                                                                                                                                                                                   attenuationProvider.get(),
                                                                                                                                                                                                                   models,
                                                                                                                                                                                                                   0.5d ).build() );
            }
            // Starting the adjustment creates the workspace read on the next line. All later
            // finetuning on every floor goes through that workspace.
            this.adjuster.startAdjustment( models,
                                           crs,
                                           structure,
                                           deploy,
                                           this.requirementsManager.isOptimizeForPositioning(),
                                           this.wallModel.get(),
                                           rfSettings.get(),
                                           this.locationQualityModel.get() );
            this.adjustmentWorkspace = this.adjuster.getWorkspace();
        }
        this.progressWorkspace.initTask.taskCompleted();
    }

    /**
     * When the algorithm uses walls but cannot model them itself, the wall effect estimator is
     * prepared on the target environment with a radius of 0.1, reset, and installed as the
     * settings of the now disabled propagation utilities. In every case a reuse limit model is
     * then built from device settings, frequency policy, planning areas and the raw adapter
     * propagation. Both steps need the propagation utils to be a PropagationProvider.
     */
    private void setupPropagation()
    {
        try
        {
            if ( this.planningAlgorithm.usesWalls() && !this.planningAlgorithm.supportsWalls() )
            {
                if ( this.debugPool.isPresent() )
                {
                    wallEffectEstimator.setDebugOutput( this.debugPool.get().getPool( "WallEffectEstimator" ) );
                }
                double maxRadius = 0.1d;
                this.wallEffectEstimator.prepare( environmentManager.getTargetEnvironment(),
                                                  environmentManager.getFloorLoader(),
                                                  this.performanceAnalyzer,
                                                  maxRadius,
                                                  false );
                this.wallEffectEstimator.reset();
                PropagationProvider utils = (PropagationProvider)this.environmentManager.getPropagationUtils();
                utils.setEnabled( false );
                utils.setSettings( this.wallEffectEstimator );
            }
            ReuseModelBuilder builder = new ReuseModelBuilder();
            builder.setDeviceSettings( requirementsManager.getDeviceSettings() );
            builder.setFrequencyPolicy( requirementsManager.getFrequencyPolicy() );
            builder.setPlanningAreas( this.environmentManager.getTargetEnvironment().getPlanningAreas() );
            builder.setAntennaModel( ( (PropagationProvider)this.environmentManager.getPropagationUtils() ).getAdapterPropagation( WlanAdapter.RAW_ADAPTER ) );
            this.contextPlan = Optional.of( builder.build() );
        }
        catch ( Throwable e )
        {
            throw e;
        }
    }

    /**
     * Runs the algorithm once per planned floor, building by building, then builds the summary
     * from the overall plan. When a floor raises a planning or abort exception, the exception is
     * stored and the callback returns false. It is rethrown after forEachFloorInOrder returns, so
     * later buildings are not planned and finish is not called.
     */
    public PlanSummary calculate() throws AbortedOperationException,
                                   PlanningException
    {
        if ( !this.prepared || !this.channelsReady )
        {
            log.error( "Not initialized, exiting..." );
            return PlanSummary.NONE;
        }
        FloorLoader floorLoader = this.environmentManager.getFloorLoader();
        DomainToModelIdMapper idMapper = floorLoader.getDomainToModelIdMapper();
        Counter progress = new Counter();
        this.planningAlgorithm.start();
        Set<Building> buildings = floorLoader.getBuildings();
        for ( Building building : buildings )
        {
            if ( requirementsManager.isFinetuneUsingAdjustAps() )
            {
                // The workspace is reset once per building, so all floors of one building record
                // their area steps into the same workspace.
                this.adjustmentWorkspace.reset();
            }
            // A lambda cannot throw these checked exceptions, so the callback stores them in
            // atomic references and they are rethrown after the floor iteration.
            AtomicReference<PlanningException> planningError = new AtomicReference<PlanningException>( null );
            AtomicReference<AbortedOperationException> abortError = new AtomicReference<AbortedOperationException>( null );
            CoordinateSystemManager crs = floorLoader.getCoordinateSystemManager();
            floorLoader.forEachFloorInOrder( building.getBuildingId(), floor -> {
                long contextId;
                try
                {
                    // A floor for which getFirstMapId throws IllegalStateException is skipped.
                    // Returning true leaves the progress counter unchanged, so that floor uses no
                    // task slot.
                    contextId = crs.getFirstMapId( floor.getFloorId() );
                }
                catch ( IllegalStateException ise )
                {
                    return true;
                }
                UUID designId = idMapper.getDomainId( contextId );
                // Combines the design id mapped from the context id, the context id and the floor
                // id. The algorithm, the collector's floor filter and the adjuster all receive
                // this value.
                MapFloorID areaId = new MapFloorID( designId, contextId, floor.getFloorId() );
                floorLoader.getMapNameForFloor( floor.getFloorId() );
                // The counter indexes the task arrays from registerTasks. For example, with two
                // buildings of three planned floors each, the second building's first floor uses
                // index 3.
                this.progressWorkspace.planTasks[progress.getValue()].taskStarted();
                performanceAnalyzer.phaseStarted( 3, "PlanningAlgorithm" );
                this.planningAlgorithm.selectFloor( areaId );
                try
                {
                    this.planningAlgorithm.runForFloor( areaId,
                                                        progressWorkspace.planTasks[progress.getValue()] );
                }
                catch ( PlanningException ex )
                {
                    planningError.set( ex );
                    return false;
                }
                catch ( AbortedOperationException abort )
                {
                    abortError.set( abort );
                    return false;
                }
                // finishFloor and task completion run only when runForFloor returned normally.
                this.planningAlgorithm.finishFloor( areaId );
                this.progressWorkspace.planTasks[progress.getValue()].taskCompleted();
                // extract results
                DeploymentPlanEditor result = this.planningAlgorithm.getResult();
                // A null result adds nothing to the plan for this floor, but the progress counter
                // still advances.
                if ( result != null )
                {
                    if ( requirementsManager.isFinetuneUsingAdjustAps() )
                    {
                        this.performanceAnalyzer.phaseStarted( 3,
                                                               "FinetuneLocations" );
                        // Finetuning uses the same counter value as the planning task, so
                        // finetuneTasks must be at least as long as planTasks.
                        finetuneLocations( areaId,
                                           result,
                                           this.adjustmentWorkspace,
                                           progress.getValue(),
                                           idMapper );
                    }
                    storePlanForFloor( floor.getFloorId(), result );
                }
                progress.update( 1 );
                return true;
            } );
            if ( planningError.get() != null )
            {
                throw planningError.get();
            }
            if ( abortError.get() != null )
            {
                throw abortError.get();
            }
        }
        this.planningAlgorithm.finish();
        PlanSummaryImpl planSummary = new PlanSummaryImpl();
        planSummary.setCompositeApCount( this.plan.getCompositeAPCount( false, true ) );
        planSummary.loadFromEnvironment( environmentManager.getTargetEnvironment() );
        // Failed-requirement keys are converted from planning area ids to context ids before they
        // go into the summary.
        planSummary.setRequirementResults( this.plan.isRequirementsFailed(),
                                           remapFulfillment( this.plan.getFailedRequirementsInAreas() ) );
        return planSummary;
    }

    /**
     * Converts keys from planning area id to context id using the target environment's map,
     * dropping entries with a null area id, a null band or an unknown band. For example, key (7,
     * band) with 7 mapped to context 42 becomes (42, band). An unmapped area id yields a null
     * context. Two area ids that map to the same context and band produce duplicate keys, for
     * which Collectors.toMap throws IllegalStateException.
     */
    private Map<DiverseObjectPair<Long, FrequencyBand>, AreaPlanningRequirementFulfillmentInfo> remapFulfillment( Map<DiverseObjectPair<Integer, FrequencyBand>, AreaPlanningRequirementFulfillmentInfo> original )
    {
        Map<Integer, Long> remap = this.environmentManager.getTargetEnvironment().getPlanningAreas().getPlanningAreaId2ContextIdMap();
        return original.entrySet()
                       .stream()
                       .filter( ( entry ) -> {
                           return entry.getKey().getFirst() != null && entry.getKey().getSecond() != null
                                   && entry.getKey().getSecond().isKnown();
                       } )
                       .collect( Collectors.toMap( entry -> {
                           DiverseObjectPair<Integer, FrequencyBand> pair = entry.getKey();
                           Integer planningAreaId = pair.getFirst();
                           FrequencyBand band = pair.getSecond();
                           Long context = remap.get( planningAreaId );
                           return new DiverseObjectPair<Long, FrequencyBand>( context, band );
                       }, entry -> entry.getValue() ) );
    }

    /**
     * Collects this floor's AP positions from the algorithm's result. Area restrictions are added
     * only when the planning areas report several areas on the floor. The adjuster then moves the
     * APs under the floor's finetune progress task, and every position it returns is written back
     * into the result before calculate stores it.
     */
    private void finetuneLocations( MapFloorID area,
                                    DeploymentPlanEditor result,
                                    AdjustmentWorkspace<AccessPointID> workspace,
                                    int targetIndex,
                                    DomainToModelIdMapper idMapper )
    {
        PlanningAreas planningAreas = this.environmentManager.getTargetEnvironment().getPlanningAreas();
        boolean restrictToAreas = planningAreas.hasMultipleAreaInFloor( area.getFloorId() );
        Map<AccessPointID, MapPoint> existing = new HashMap<>();
        result.forEachCompositeAp( new ApPositionCollector( this,
                                                            area,
                                                            existing,
                                                            restrictToAreas,
                                                            planningAreas,
                                                            idMapper,
                                                            workspace ) );
        this.adjuster.setProgressListener( progressWorkspace.finetuneTasks[targetIndex] );
        Map<AccessPointID, MapPoint> resultPoints = this.adjuster.adjustTargets( area,
                                                                                 existing,
                                                                                 workspace );
        resultPoints.entrySet().forEach( entry -> {
            result.setPosition( entry.getKey(), entry.getValue() );
        } );
    }

    /**
     * Compares the AP deployment area with a square derived from minApDistance d. With a non-empty
     * capacity requirement for the area's coverage the threshold is (d/2)², otherwise (2d)². With
     * the default d of 5 that is 6.25 versus 100, so areas under capacity requirements may be much
     * smaller. A non-finite polygon area falls back to the area of its bounding box, and equality
     * with the threshold counts as too small.
     */
    protected boolean isAreaLargeEnough( PlanningAreaComposite area,
                                         DomainToModelIdMapper idMapper )
    {
        UUID designId = idMapper.getDomainId( area.getPlanningCoverageArea().getContextId() );
        Optional<CapacityRequirementDivider> capacityRequirement = this.requirementsManager.getCapacityRequirementForCoverageArea( designId );
        boolean withCapacity = capacityRequirement.isPresent() && !capacityRequirement.get().isEmpty();
        MultiPolygon2D polygone = area.getApDeploymentArea();
        double areaSize = polygone.getArea();
        if ( !Double.isFinite( areaSize ) )
        {
            areaSize = polygone.getBounds2D().getArea();
        }
        return areaSize > ( withCapacity ? Math.pow( this.locationSettings.minApDistance / 2, 2 )
                : Math.pow( 2 * this.locationSettings.minApDistance, 2 ) );
    }

    private void storePlanForFloor( long hSurveyFloorId, DeploymentPlan result )
    {
        this.plan.addPlan( hSurveyFloorId, result );
    }

    public DeploymentPlan getCurrentPlan()
    {
        return this.plan;
    }

    /**
     * Hands debug output, metrics and the overall plan to the algorithm. It always returns true,
     * so prepared only shows that initialize got past this point.
     */
    private boolean applyPlanningInputs()
    {
        if ( this.debugPool.isPresent() )
        {
            this.planningAlgorithm.printDebugOutput( this.debugPool.get() );
        }
        this.planningAlgorithm.reportMetrics( this.componentMetrics );
        this.planningAlgorithm.setResult( this.plan );
        return true;
    }

    /**
     * Applies the user channel sets to the frequency policy, then keeps only the frequency blocks
     * without a user-defined set. For example, blocks {A, B} with a user set for A leave {B}. A
     * ChannelModeResolver is created and given those remaining blocks only for channel assignment
     * operations. Always returns true.
     */
    private boolean configureChannels()
    {
        // prepare channel blocks
        FrequencyPolicy permittedChannels = this.requirementsManager.getFrequencyPolicy();
        Map<FrequencyBlock, ChannelSet> userDefinedChannelSets = this.requirementsManager.getUserDefinedChannelSets();
        permittedChannels.setUserSelectedChannelPatterns( userDefinedChannelSets );
        // active frequency blocks to be used
        Set<FrequencyBlock> blocks = this.requirementsManager.getFrequencyBlocks();
        NextGenerationRadioChannelInfoProvider channelInfoProvider = this.requiredModules.getNextGenerationRadioChannelInfoProvider();
        Set<FrequencyBlock> filtered = new HashSet<>();
        for ( FrequencyBlock block : blocks )
        {
            if ( userDefinedChannelSets != null && userDefinedChannelSets.containsKey( block ) )
            {
                continue;
            }
            filtered.add( block );
        }
        if ( PlanningOperation.isChannelAssignment( this.requirementsManager.getPlanningOperation() ) )
        {
            InterferenceSetup setup = (InterferenceSetup)PlanningSystemFactory.getObjectFactoryService().createObject( "ChannelModeResolver" );
            if ( debugPool.isPresent() )
            {
                setup.setPrintStreamPool( debugPool.get().getPool( "ChannelModeResolver" ) );
            }
            setup.setChannelInfoProvider( channelInfoProvider );
            setup.configureFrequencyBlocks( permittedChannels, filtered );
        }
        return true;
    }

    /**
     * The algorithm doubles as the target environment requirements, so this is null before
     * configure or after cleanup.
     */
    public TargetEnvironmentRequirements getTargetEnvironmentRequirements()
    {
        return this.planningAlgorithm;
    }

    @Override
    public EnvironmentManager getEnvironmentManager()
    {
        return environmentManager;
    }

    @Override
    public RequirementsManager getRequirementsManager()
    {
        return this.requirementsManager;
    }

    /**
     * Reads requirementsManager, so configure must have run first. The builder receives the
     * current debug pool and component metrics.
     */
    public TargetEnvironmentBuilder createTargetEnvironmentBuilder()
    {
        return new TargetEnvironmentBuilderImpl( debugPool,
                                                 componentMetrics,
                                                 requirementsManager.isOptimizeForPositioning(),
                                                 PlanningOperation.requiresEnvironmentAnalysis( requirementsManager.getPlanningOperation() ) );
    }

    @Override
    public Optional<ReuseLimitModel> getStatus()
    {
        return this.contextPlan;
    }

    @Override
    public float getScaleFactor()
    {
        return this.locationSettings.minApDistance;
    }

    @Override
    public AutoplannerModules getSettings()
    {
        return requiredModules;
    }

    public AutoplannerModuleInitializer createModuleInitializer()
    {
        return new AutoplannerInitializer();
    }

}
