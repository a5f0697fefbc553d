package com.sellenia.coverage;

import com.sellenia.routing.ModelProvider;
import com.sellenia.routing.EstimateSource;
import com.sellenia.routing.RadioChannelOverlapModel;
import com.sellenia.routing.DefaultQuantityService;
import com.sellenia.routing.DelegatingCoordinateSystemManager;
import com.sellenia.routing.DelegatingDiscreteTopology;
import com.sellenia.routing.DelegatingPropagationContext;
import com.sellenia.routing.DelegatingQuantityModel;
import com.sellenia.routing.DelegatingQuantityProvider;
import com.sellenia.routing.DelegatingTopologyModel;
import com.sellenia.routing.EdgeDataSource;
import com.sellenia.routing.ForwardingTopology;
import com.sellenia.routing.LocalizationTask;
import com.sellenia.routing.ObjectIndex;
import com.sellenia.routing.ZoneIndex;
import com.sellenia.routing.MultiTaskProgressManager;
import com.sellenia.routing.QuantityModel;
import com.sellenia.routing.RandomTable;
import com.sellenia.routing.AntennaGainRegistry;
import com.sellenia.routing.RadioSourceEstimator;
import com.sellenia.routing.RouteQuantityTable;
import com.sellenia.routing.RouteTable;
import com.sellenia.routing.SlotLikelihoodBuilder;
import com.sellenia.routing.SimulatedModelServiceProxy;
import com.sellenia.routing.SlotModel;
import com.sellenia.routing.SlotPositionEstimator;
import com.sellenia.routing.SlotQuantityEstimator;
import com.sellenia.routing.SurveyDataManager;
import com.sellenia.routing.SurveyModelRegistry;
import com.sellenia.routing.SurveyRadioMapBuilder;
import com.sellenia.routing.SurveyRelevanceBuilder;
import com.sellenia.routing.SurveyVisitor;
import com.sellenia.routing.TopologyBuilder;
import com.sellenia.routing.TopologyModelModule;
import com.sellenia.routing.Updatable;
import com.sellenia.routing.WallModelBuilder;
import com.sellenia.routing.RouteIndex;
import com.sellenia.routing.DiscreteTopologyLike;
import com.sellenia.routing.SurveyContext;
import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.math.radio.threed.AntennaGainService;
import com.sellenia.math.weight.GaussianKernel;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.SignalSourceService;
import com.sellenia.modelservice.SurveyMeasurementService;
import com.sellenia.modelservice.util.SignalSourceFinder;
import com.sellenia.modelservice.SurveyService;
import com.sellenia.modelservice.TopologyService;
import com.sellenia.positioning.analysis.DefaultModelServiceInfo;
import com.sellenia.positioning.model.filter.FilteredModelService;
import com.sellenia.positioning.model.filter.FloorBasedModelService;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.InfraredMeasurementBuilder;
import com.sellenia.positioning.quantity.MotionMeasurementBuilder;
import com.sellenia.positioning.quantity.MutualMeasurementBuilder;
import com.sellenia.positioning.quantity.PhysicalSignalSourceSet;
import com.sellenia.positioning.quantity.PositionMeasurementBuilder;
import com.sellenia.positioning.quantity.SignalStrengthMeasurementBuilder;
import com.sellenia.positioning.quantity.WlanMeasurementBuilder;
import com.sellenia.positioning.system.PositioningRequest;
import com.sellenia.positioning.system.PositioningState;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.positioning.system.PositioningWorkspace;
import com.sellenia.positioning.system.factory.PositioningSystemFactory;
import com.sellenia.positioning.target.TargetObjectInfo;
import com.sellenia.progress.MultiTaskManager;
import com.sellenia.progress.MultiTaskProgressListener;
import com.sellenia.progress.SingleTaskProgressListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;

/** 
 * Implements a positioning system that versions the model 
 * when it is initialized. A propagated model may be used
 * when signal source positions are available.
 */
public class TrackingPositioningSystem implements PositioningSystem {

    /** Internal name for DiscreteTopologyLike module */
    public static final String POSITIONING_MODEL_NAME = "PositioningModel";

    /** Internal name for DiscreteTopology module */
    public static final String DISCRETE_TOPOLOGY_NAME = "DiscreteTopology";

    /** Internal name for QuantityService module */
    public static final String QUANTITY_SERVICE_NAME = "QuantityService";

    /** Internal name for SurveyModelService module */
    public static final String SURVEY_MODEL_SERVICE_NAME = "SurveyModelService";

    /** Internal name for QuantityModel module */
    public static final String SLOT_INFO_MODEL_NAME = "SlotInfoModel";

    /** Internal name for ModelServiceInfo module */
    public static final String MODEL_SERVICE_INFO_NAME = "ModelServiceInfo";

    /** Internal name for SlotQuantityDataModel module */
    public static final String SLOT_QUANTITY_DATA_MODEL_NAME = "SlotQuantityDataModel";

    /** Internal name for smoothed SlotQuantityDataModel module */
    public static final String SMOOTHED_SLOT_QUANTITY_DATA_MODEL_NAME 
        = SLOT_QUANTITY_DATA_MODEL_NAME + "/Smoothed";

    /** Internal name for propagated SlotQuantityDataModel module */
    public static final String PROPAGATED_SLOT_QUANTITY_DATA_MODEL_NAME 
        = SLOT_QUANTITY_DATA_MODEL_NAME + "/Propagated";

    /** Internal name for smoothed SlotScanCountModel module */
    public static final String SLOT_SCAN_COUNT_MODEL_NAME 
        = "SlotScanCountModel" + "/Smoothed";

    /** Internal name for propagated SlotRelevantQuantityModel module */
    public static final String SLOT_RELEVANT_QUANTITY_MODEL_NAME 
        = "SlotRelevantQuantityModel" + "/Propagated";

    /** Internal name for propagated QuantityModel module */
    public static final String PROPAGATED_SLOT_INFO_MODEL_NAME 
        = SLOT_INFO_MODEL_NAME + "/Propagated";

    /** Internal name for RouteTable module */
    public static final String TOPOLOGY_NAVIGATOR_NAME = "TopologyNavigator";
    
    /** Progress bar tasklets */
    private MultiTaskProgressManager taskManager = new MultiTaskProgressManager();
    private SingleTaskProgressListener preprocessingTask;
    private SingleTaskProgressListener topologyTask;
    private SingleTaskProgressListener coverageTask;
    private SingleTaskProgressListener completionTask;

    /** Logging */
    private static Logger logger 
        = Logger.getLogger("com.sellenia.possys");

    /** Modules for this positioning system */
    private HashMap modules = new HashMap();

    /** Version of the currently loaded model */
    private long version = 0L;

    /** Is system ready (can be used for positoning) */
    private boolean ready = false;

    /** Model version counter */
    private static long versionCounter = 0L;

    /** The coplete conifuration for this PS */
    private ConfigurationSettings config = new ConfigurationSettings();

    /** 
     * Coordinate system manager that 
     * handles translations between coordinate systems
     */
    private DelegatingCoordinateSystemManager coordinateSystemManager;

    /** Floor model built from the floor based model service */
    private EdgeDataSource floorModel;

    /** Information about the model service data */
    private DefaultModelServiceInfo modelServiceInfo;

    /** Injected service for creating objects */
    private ObjectFactoryService objectFactory;

    /** Continuous topology builder */
    private TopologyModelModule continuousTopologyBuilder;

    /** Discrete topology builder */
    private TopologyBuilder discreteTopologyBuilder;

    /** Positioning model built from the model service */
    private DiscreteTopologyLike positioningModel;

    /** Slot resolver for the positioning model */
    private RouteIndex modelWrapper;

    /** Quantity service initialized from the model service */
    private DefaultQuantityService quantityService;

    /** Survey model and quantity survey service */
    private SurveyModelRegistry surveyModelService;

    /** The discrete topology of the positioning model */
    private DiscreteTopology discreteTopology;

    /** 
     * Slot based model for location dependent data
     */
    private QuantityModel slotInfoModel;

    /**
     * Topology slot model of the positioning model
     */
    private ObjectIndex topologySlotModel;
    
    /**
     * Slot scan model of the positioning model
     */
    private ZoneIndex slotScanModel;
    
    /** Informs about the Topology antennas */
    private ModelProvider antennaInfo;
    
    /** Informs data about the Topology signal sources */
    private EstimateSource sourceInfo;

    /**
     *  Topology navigator service 
     */
    private RouteTable topologyNavigator;

    /** Progress tasklets */
    private SingleTaskProgressListener navigatorTask;
    private SingleTaskProgressListener smoothingCoverageTask;
    private SingleTaskProgressListener fillingDataTask;
    private SingleTaskProgressListener smoothingDataTask;
    private SingleTaskProgressListener propagatedDataTask;
    private SingleTaskProgressListener combinedDataTask;

    /** Is propagated model enabled */
    private boolean propagatedModelEnabled = true;
    
    /**
     * if propagation model is enabled force it to be used
     **/
    protected boolean forcePropagation = false;

    /** Service for providing location based calibrated data */
    private SurveyContext quantityDataModel;

    /**
     * Data model for noise data
     */
    private SurveyContext noiseDataModel;

    /** Data model for synthetic data */
    private SurveyContext propagatedDataModel;

    /** The default slot quantity model used in calculations */
    private QuantityModel slotQuantityModel;

    /** The relevant quantity model */
    private QuantityModel relevantQuantityModel;
    
    /** Smoothed data model */
    private SurveyContext smoothedDataModel;

    /**
     *  The signal source finder
     */
    private SignalSourceFinder signalSourceFinder;

    /**
     * Provides information about radio channels
     */
    private NextGenerationRadioChannelInfoProvider channelInfoProvider
    = new RadioChannelOverlapModel();
    
    /**
     * Provides information about antenna gain
     */
    private AntennaGainService antennaGainService;
    
	/**
	 * Constructs a positioning system
	 * 
	 * @param objectFactory object factory that can be used to create module with required dependencies
     * @param config configuration settings
	 */
	public TrackingPositioningSystem(ObjectFactoryService objectFactory, ConfigurationSettings config) {
        this.config = config;
        this.objectFactory = objectFactory;
        // Both builders are created by name through the injected factory, so that factory must
        // know "ContinuousTopologyBuilder" and "DiscreteTopologyBuilder", or the casts fail during
        // construction.
        this.continuousTopologyBuilder = 
            (TopologyModelModule)objectFactory.createObject("ContinuousTopologyBuilder");
        this.discreteTopologyBuilder = 
            (TopologyBuilder)objectFactory.createObject("DiscreteTopologyBuilder");
        
        /*
         *  Configure task manager 
         */
        preprocessingTask = taskManager.registerTask("Model preprocessing", 25.0);
        topologyTask = taskManager.registerTask("Topology building", 25.0);
        coverageTask = taskManager.registerTask("Initializing coverage areas", 25.0);
        completionTask = taskManager.registerTask("Completing positioning model", 25.0);
        // Adds the second group of steps to the same manager. propagatedModelEnabled is already
        // true when this runs, so both propagated steps are registered. The weights then sum to 4
        // × 25 + 10 + 5 + 25 + 25 + 10 + 5 = 180.
        registerTasks(taskManager);
    }

    /**
     * Returns module with given name.
     * 
     * @param name
     *  module name
     * @return Object 
     */
    @Override
    public Object getModule(String name) {
        // Returns null for a name that is not published, and for every name before the first
        // initialization.
        return modules.get(name);
    }

    /** 
     * Returns a Map of identifier -> Object that contains all
     * modules managed by this positioning system.
     *  
     * @return Map 
     */
    @Override
    public Map getModules() {
        // Returns the map itself, not a copy. Initialization clears and refills it.
        return modules;
    }

    /**
     * Calls reset on all internal objects that implement Resettable
     */
    public void resetModules() {
        // Only values implementing Resettable are reset; other modules are left untouched. This
        // must run before modules.clear(), because afterwards there is nothing left to reset.
        for (Iterator i=modules.values().iterator(); i.hasNext();) {
            Object object = i.next();
            if(object instanceof Updatable) {
                ((Updatable)object).update();
            }
        }
    }

    /**
     * Registers the navigator, smoothing and data model steps. When propagatedModelEnabled is
     * false, propagatedDataTask and combinedDataTask stay null and are handed on as null.
     */
    public void registerTasks(MultiTaskManager multiTaskManager) {
        navigatorTask 
            = multiTaskManager.registerTask("Initializing topology navigator", 10.0);
        smoothingCoverageTask 
            = multiTaskManager.registerTask("Smoothing coverage areas", 5.0);
        fillingDataTask 
            = multiTaskManager.registerTask("Filling data model", 25.0);
        smoothingDataTask
            = multiTaskManager.registerTask("Smoothing data model", 25.0);
        if(this.propagatedModelEnabled) {
            propagatedDataTask 
                = multiTaskManager.registerTask("Propagated data model", 10.0);
            combinedDataTask
                = multiTaskManager.registerTask("Combined data model", 5.0);
        }
    }

    /**
     * Initializes the positioning model to be used by the system.
     * Resets and clears all modules. May require a long
     * initialization time since recreates discrete model etc. This 
     * versions the positioning model.
     *
     * @param service the model service used
     *
     * @exception InterruptedException
     *  if initialization process interrupted 
     */
    @Override
    public synchronized void initializePositioningModel(ModelService service) 
        throws InterruptedException {

        long start_ms = System.currentTimeMillis();

        // Reset and clear first so that no module from the previous model stays published. The
        // version comes from a static counter shared by all instances, so the first initialization
        // gets 1 and each later one gets a larger number.
        taskManager.startAllTasks();
        resetModules();
        modules.clear();
        synchronized (TrackingPositioningSystem.class) {
            version = ++versionCounter;
        }

        /*
         *  Tune topology granularity only when enabled and no signal source positions are known
         */
        boolean enableTopologyFixation = config.tuneGranularity&&!(service.allPhysicalSignalSourcePositions().hasNext());

        /*
         * Filter the model service unless it is already filtered
         */
        preprocessingTask.taskStarted();
        // Only a service that is neither a FilteredModelService nor a FloorBasedModelService is
        // wrapped; the other two are used as given.
        ModelService topologyModelService = service;
        if(!(service instanceof FilteredModelService)
           &&!(service instanceof FloorBasedModelService)) {
            logger.debug("Filtering model service... " 
                         + (config.recreateSignalStatistics ? "recreating" : "using cached") 
                         + " signal statistics");
            topologyModelService = new FilteredModelService(service, config.recreateSignalStatistics);
        }

        // The coordinate system manager and floor model are assigned only for a floor-based
        // service. With any other service they are set to null, and the
        // propagated branch below then cannot run.
        if(topologyModelService instanceof FloorBasedModelService) {
            FloorBasedModelService floorModelService = (FloorBasedModelService)topologyModelService;
            coordinateSystemManager 
                = new DelegatingCoordinateSystemManager(floorModelService.getCoordinateSystemManager());
            floorModel = new WallModelBuilder().build(floorModelService, coordinateSystemManager);
        } else {
            coordinateSystemManager = null;
            floorModel = null;
        }

        // Decimation replaces the service used from here on. It also turns granularity tuning off,
        // even when that is configured.
        if(config.estimateSignalSourceLocations) {
            topologyModelService 
                = new SimulatedModelServiceProxy(topologyModelService, config.keepCalibrationData);
            enableTopologyFixation = false;
        }
        // Built from the final service, after filtering and decimation.
        modelServiceInfo = new DefaultModelServiceInfo(topologyModelService);
        preprocessingTask.taskCompleted();

        /*
         * -- Build topology
         */
        topologyTask.taskStarted();
        logger.debug("Building positioning model...");
        long start_model_ms = System.currentTimeMillis();

        /*
         *  Build the model
         */
        long continuousTopologyStartMs = System.currentTimeMillis();
        // Everything below reads positioningModel, so it must be built first.
        positioningModel = continuousTopologyBuilder
            .createTopology(topologyModelService);
        modelWrapper = new RouteIndex(positioningModel);

        /*
         *  Create the quantity service (possbily used by slot info model)
         */
        quantityService = new DefaultQuantityService();
        quantityService.initialize(topologyModelService);
        // Frozen before the slot info model and the data models read the quantities.
        quantityService.freeze();

        /*
         *  Create the survey service 
         */
        surveyModelService = new SurveyModelRegistry();
        long surveyStartMs = System.currentTimeMillis();
        surveyModelService.initialize(topologyModelService);

        /* 
         * -- Tune topology granularity
         */
        if (enableTopologyFixation) {
            logger.debug("Tuning topology granularity...");
            SurveyVisitor granularityTuning 
                = (SurveyVisitor)this.objectFactory.createObject("GranularityTuning");
            
            // The cast requires the topology service to also be a SurveyService. Tuning changes
            // positioningModel before the discrete topology is built from it.
            granularityTuning.visit(positioningModel, 
                    surveyModelService, 
                    (SurveyService)topologyModelService);
        }

        /*
         *  Model is ready now
         */
        long end_model_ms = System.currentTimeMillis();
        logger.debug("ModelService READY! (" 
                + (end_model_ms - start_model_ms)
                + " ms)");
        logger.debug("Initializing topology...");
        long start_topology_ms = System.currentTimeMillis();

        // The cast requires the topology service to also be a TopologyService.
        discreteTopology = discreteTopologyBuilder
            .buildTopology(positioningModel, 
               (TopologyService)topologyModelService, 
               surveyModelService);
        long end_topology_ms = System.currentTimeMillis();
        logger.debug("Topology READY! (" 
                     + (end_topology_ms - start_topology_ms)
                     + " ms)");
        topologyTask.taskCompleted();

        /*
         * -- Build slot coverage information
         */
        coverageTask.taskStarted();
        slotInfoModel = new SurveyRelevanceBuilder(discreteTopology, 
                positioningModel,
                quantityService,
                surveyModelService,
                topologyModelService);
        coverageTask.taskCompleted();
        // Ready requires at least one rail or open space and at least one location dependent
        // quantity. If that fails, building still continues and all modules are still published;
        // only ready stays false.
        if((positioningModel.getVersion() <= 0
                && positioningModel.getSize() <= 0)
                || this.quantityService.getLocationDependentQuantityCount() <= 0) {
            String details = "";
            if(positioningModel.getVersion() == 0
                    && positioningModel.getSize() == 0) {
                details +="\n\t* There is no topology (railcount = 0 and open space count = 0)\n"; 
            }
            if(this.quantityService.getLocationDependentQuantityCount() == 0) {
                details += "\t* There is no location dependent quantities";
            }
            if (logger.isDebugEnabled()) logger.warn("Positioning system cannot be initialized"
                    + " since" + details);
            ready = false;
        }
        else {
            this.ready = true;
        }
        // From here on, service is the preprocessed service. The casts and the signal source
        // position check below therefore see the filtered and possibly decimated data.
        service = topologyModelService;
        /*
         * -- Build slot models
         */
        this.topologySlotModel = new ObjectIndex(positioningModel);
        this.slotScanModel = new ZoneIndex(positioningModel);
        
        // With no signal source model, antennaInfo and sourceInfo keep whatever values they
        // already had.
        if(positioningModel.getSettings() != null) {
            this.antennaInfo = positioningModel.getSettings().getContext();
        }
        
        if(positioningModel.getSnapshot() != null) {
            this.sourceInfo = positioningModel.getSnapshot().getParameters();
        }
        /*
         * -- Create the topology navigator
         */
        logger.debug("Creating topology navigator...");
        long start_navigator_ms = System.currentTimeMillis();
        // The navigator must exist before the relevant quantity and smoothed models, which both
        // take it.
        topologyNavigator = new RouteTable(discreteTopology, 
                config.lightWeightNavigationDistance, 
                navigatorTask, 
                Collections.EMPTY_LIST);
        long end_navigator_ms = System.currentTimeMillis();
        logger.debug("Topology navigator READY! (" 
                     + (end_navigator_ms - start_navigator_ms)
                     + " ms)");
        long last_start_ms = end_navigator_ms;

        /*
         * -- Create the quantity data model
         */
        last_start_ms = end_navigator_ms; 
        logger.debug("Creating calibrated quantity data model...");
        fillingDataTask.taskStarted();
        // The stream is created by name. The cast of service to SurveyMeasurementService requires
        // the preprocessed service to provide survey measurements.
        SurveyDataManager surveyDataStream 
            = (SurveyDataManager)objectFactory.createObject("SurveySlotValueVectorStream");
        quantityDataModel = new SurveyRadioMapBuilder(discreteTopology, 
                positioningModel,
                slotInfoModel,
                slotInfoModel.getQuantityService(),
                (SurveyMeasurementService) service,
                surveyModelService,
                surveyDataStream);
        fillingDataTask.taskCompleted();
        long end_quantity_ms = System.currentTimeMillis();
        logger.debug("Quantity Data Model READY! (" 
                     + (end_quantity_ms - last_start_ms)
                     + " ms)");

        /*
         * -- Create the data model for noise
         */
        last_start_ms = end_quantity_ms; 
        completionTask.taskStarted();
        // The noise model reuses SurveyRadioMapBuilder with a pseudo slot model and a noise stream,
        // over the same topology and positioning model as the calibrated data.
        SlotModel interferenceSlotQuantityModel 
            = new SlotModel(discreteTopology, quantityService);
        SurveyDataManager loadDataStream 
            = (SurveyDataManager)objectFactory.createObject("NoiseSurveySlotValueVectorStream");
        noiseDataModel = new SurveyRadioMapBuilder(
                discreteTopology, 
                positioningModel,
                interferenceSlotQuantityModel,
                interferenceSlotQuantityModel.getQuantityService(),
                (SurveyMeasurementService) service,
                surveyModelService,
                loadDataStream);

        /*
         * -- Create combined data model
         */
        propagatedDataModel = null;
        this.antennaGainService = null;
        signalSourceFinder = null;
        boolean usePropagatedMode = false;
        SurveyContext smoothingSourceModel;
        // The propagated model needs a coordinate system manager, so without one this branch never
        // runs. With one, it runs when the model is enabled and at least one physical signal
        // source position exists, or whenever forcePropagation is set, regardless of the enabled
        // flag.
        if(coordinateSystemManager != null && 
           ((propagatedModelEnabled && (service.allPhysicalSignalSourcePositions().hasNext())
             || forcePropagation))) {
            last_start_ms = end_quantity_ms; 
            logger.debug("Creating propagated quantity data model...");
            this.antennaGainService = new AntennaGainRegistry();
            this.antennaGainService.initialize(service);
            
            ((RadioChannelOverlapModel)this.channelInfoProvider).loadBands();
            LocalizationTask propagatedQuantityModel = (LocalizationTask)PositioningSystemFactory.getObjectFactoryService().createObject("PropagatedSlotModel"); 
            // The fixed seed gives the propagated model the same random sequence on every
            // initialization.
            propagatedQuantityModel.execute(discreteTopology, 
                    positioningModel, 
                    slotInfoModel.getQuantityService(),
                    (SignalSourceService) service, 
                    modelServiceInfo, 
                    this.propagatedDataTask,
                    floorModel, 
                    coordinateSystemManager,
                    antennaGainService,
                    channelInfoProvider,
                    config.airAbsorption,
                    new RandomTable(new Random(12567L)));
            propagatedDataModel = propagatedQuantityModel;
            end_quantity_ms = System.currentTimeMillis();
            logger.debug("Propagated Data Model READY! (" 
                    + (end_quantity_ms - last_start_ms)
                    + " ms)");

            /*
             *  Combine calibrated and propagated models
             */
            RouteQuantityTable combinedQuantityModel = new RouteQuantityTable(
                    this.slotInfoModel,
                    this.quantityDataModel,
                    propagatedQuantityModel,
                    this.combinedDataTask);
            // In propagated mode the combined model serves both as the slot quantity model and as
            // the input to smoothing.
            usePropagatedMode = true;
            this.slotQuantityModel = combinedQuantityModel;
            smoothingSourceModel = combinedQuantityModel;
        }
        else {
            // Without propagation, a coverage-only model takes this slot. propagatedDataModel is
            // therefore never null after this branch, and slot quantities come from slotInfoModel.
            propagatedDataModel = new SlotModel(discreteTopology, 
                    slotInfoModel.getQuantityService());
            this.slotQuantityModel = slotInfoModel;
            smoothingSourceModel = quantityDataModel;
        }
        end_quantity_ms = System.currentTimeMillis();
        logger.debug("Quantity Data Model READY! (" 
                + (end_quantity_ms - last_start_ms)
                + " ms)");
        // A zero-mean kernel with the configured deviation, shared by the relevant quantity and
        // smoothed models so both weigh neighbors the same way.
        GaussianKernel convolutionKernel = new GaussianKernel(0.0, config.fillWeightKernel);

        /*
         *  Create the relevant quantity model, use the slot quantity model 
         */
        logger.debug("Creating relevant quantity model...");
        // Built on slotQuantityModel and before the smoothed model, which takes it as input.
        relevantQuantityModel = new SlotLikelihoodBuilder(this.slotQuantityModel,
                this.topologyNavigator,  
                config.coverageMargin,
                config.fillDistance,
                convolutionKernel,
                smoothingCoverageTask);

        end_quantity_ms = System.currentTimeMillis();
        logger.debug("Relevant quantity model READY! (" 
                + (end_quantity_ms - last_start_ms)
                + " ms)");
        last_start_ms = end_quantity_ms;
        
        /*
         *  Create the smoothed data model, use the relevant slot quantity model
         */
        smoothedDataModel = new SlotPositionEstimator(
                smoothingSourceModel, 
                slotInfoModel.getQuantityService(), 
                this.relevantQuantityModel, 
                topologyNavigator, 
                config.fillDistance, 
                convolutionKernel,
                this.smoothingDataTask);
                
        /*
         *  If refinement enabled, create refinement layer
         */
        if(config.deltaFillingIterations > 0) {
            // With refinement on, the finder takes the current smoothed and relevant models as
            // input and then replaces both. Without the finder, refinement applies only in
            // propagated mode; otherwise refinementLevel has no effect.
            if(config.fuzzySlots) {
                /*
                 *  Signal source finder serves as both smoothed data and relevant quantity model
                 */
                RadioSourceEstimator refinedDataModel = new RadioSourceEstimator(
                        quantityDataModel,
                        smoothedDataModel, 
                        propagatedDataModel, 
                        positioningModel, 
                        relevantQuantityModel.getQuantityService(),
                        relevantQuantityModel,
                        coordinateSystemManager,
                        config.deltaFillingIterations,  
                        this.smoothingDataTask);
                // The finder has already captured the previous models, so these assignments must
                // come after its construction.
                smoothedDataModel = refinedDataModel;
                relevantQuantityModel = refinedDataModel;
                signalSourceFinder = refinedDataModel;
            }
            else if(usePropagatedMode) {
                // Wraps the smoothed model built above; the relevant quantity model stays
                // unchanged.
                smoothedDataModel = new SlotQuantityEstimator(
                        quantityDataModel,
                        smoothedDataModel,
                        this.propagatedDataModel,
                        this.slotInfoModel.getQuantityService(),
                        this.slotQuantityModel,
                        config.deltaFillingIterations, 
                        this.smoothingDataTask);
            }
        }

        // This overrides both smoothing and refinement: the raw calibrated data and slotInfoModel
        // are published instead. A finder built above is still published under its own name.
        if(config.enabled) {
            smoothedDataModel = quantityDataModel;
            relevantQuantityModel = slotInfoModel;
        }
        end_quantity_ms = System.currentTimeMillis();
        logger.debug("Quantity Data Model READY! (" 
                + (end_quantity_ms - last_start_ms)
                + " ms)");

        /*
         *  Display total 
         */
        last_start_ms = end_quantity_ms;
        long done_ms = System.currentTimeMillis();
        logger.debug("Tracking algorithm ready, total initialize time: " 
                        + (done_ms - start_ms)
                        + " ms");

        /*
         *  Publish all internal modules in a separate map
         */
        long end_ms = System.currentTimeMillis();
        // Progress is reported complete before the module map below is refilled.
        completionTask.taskCompleted();
        taskManager.normalizeWeights();

        // Most modules are published wrapped in views. The quantity and survey services, the model
        // service info, the noise model and the optional services are published directly.
        modules.put(POSITIONING_MODEL_NAME, new ForwardingTopology(positioningModel));
        modules.put(DISCRETE_TOPOLOGY_NAME, new DelegatingDiscreteTopology(discreteTopology));
        modules.put(QUANTITY_SERVICE_NAME, quantityService);
        modules.put(SURVEY_MODEL_SERVICE_NAME, surveyModelService);
        modules.put(SLOT_INFO_MODEL_NAME, new DelegatingQuantityModel(slotInfoModel));
        modules.put(MODEL_SERVICE_INFO_NAME, modelServiceInfo);
        modules.put(SLOT_QUANTITY_DATA_MODEL_NAME, new DelegatingTopologyModel(quantityDataModel));
        modules.put(SMOOTHED_SLOT_QUANTITY_DATA_MODEL_NAME, new DelegatingTopologyModel(smoothedDataModel));
        modules.put(PROPAGATED_SLOT_QUANTITY_DATA_MODEL_NAME, new DelegatingTopologyModel(propagatedDataModel));
        modules.put(SLOT_SCAN_COUNT_MODEL_NAME, new DelegatingQuantityModel(relevantQuantityModel));
        modules.put(SLOT_RELEVANT_QUANTITY_MODEL_NAME, new DelegatingQuantityProvider(relevantQuantityModel));
        // This slot info view wraps the relevant quantity model, not slotInfoModel.
        modules.put(PROPAGATED_SLOT_INFO_MODEL_NAME, new DelegatingQuantityModel(relevantQuantityModel));
        modules.put(TOPOLOGY_NAVIGATOR_NAME, new DelegatingPropagationContext(topologyNavigator));
        modules.put(SLOT_QUANTITY_DATA_MODEL_NAME + "/Noise", noiseDataModel);
        if(propagatedDataModel != null) {
            modules.put("FloorBasedPropagatedSlotModel", propagatedDataModel);
        }
        modules.put("NextGenerationRadioChannelInfoProvider", this.channelInfoProvider);
        
        // Present only when a gain service has been created by the propagated branch.
        if(this.antennaGainService != null) {
            modules.put("AntennaGainService", antennaGainService);
        }
        if(signalSourceFinder != null) {
            modules.put("SignalSourceFinder", signalSourceFinder);
        }
        if(coordinateSystemManager != null) {
            modules.put("CoordinateSystemManager", coordinateSystemManager);
        }
        logger.debug("Positioning System ready! Initializing time: " + (end_ms - start_ms) + " ms");
    }

    public void reinitialize(ModelService service) throws InterruptedException {
    }

    public MotionMeasurementBuilder createMotionMeasurementBuilder() {
        return null;
    }

    public MutualMeasurementBuilder createMutualMeasurementBuilder() {
        return null;
    }

    public PhysicalSignalSourceSet createPhysicalSignalSourceSet() {
        return null;
    }

    public PositionMeasurementBuilder createPositionMeasurementBuilder() {
        return null;
    }

    public InfraredMeasurementBuilder createInfraredMeasurementBuilder() {
        return null;
    }

    public PositioningRequest createPositioningRequest() {
        return null;
    }

    public PositioningState createPositioningState(TargetObjectInfo info) {
        return null;
    }

    public void resetPositioningState(PositioningState state) {
    }

    public PositioningWorkspace createPositioningWorkspace() {
        return null;
    }

    public SignalStrengthMeasurementBuilder createSignalStrengthMeasurementBuilder() {
        return null;
    }

    public WlanMeasurementBuilder createWlanMeasurementBuilder() {
        return null;
    }

    public void destroyPositioningState(PositioningState state) {
    }

    @Override
    public long getVersion() {
        // 0 until the first initialization.
        return this.version;
    }

    @Override
    public boolean isReady() {
        // Set during initialization, before the module map is refilled.
        return this.ready;
    }

    public void performRequest(PositioningRequest request, PositioningWorkspace ws) {
    }

    @Override
    public void addProgressListener(MultiTaskProgressListener listener) {
        // Listeners see all steps registered in the constructor, weighted as registered.
        this.taskManager.addProgressListener(listener);
    }

    public void removeProgressListener(MultiTaskProgressListener listener) {
        this.taskManager.removeProgressListener(listener);
    }

}
