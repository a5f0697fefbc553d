/*
 * Builds a positioning model from a model service and then answers per-target positioning requests
 * against it. Modules come from an object factory in bindFactory. initializePositioningModel wraps
 * the service, builds continuous and discrete topologies, the quantity service and the slot model,
 * and runs the tracking algorithm over them. It then publishes wrapped modules in a shared map and
 * sets the ready flag. createPositioningState attaches a movement profile and tracking target to
 * each target object. performRequest feeds each target's measurements through motion, position or
 * signal-vector handling under a lock on that target's state, then produces estimates, possibly
 * replacing the track when quality is low. Calls must run in this order: constructor, bindFactory,
 * setMovementProfiles, initializePositioningModel, then state and request methods.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.factory.ObjectFactoryService.SharingLevel;
import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.monitor.AverageWatch;
import com.sellenia.monitor.OperationsPerSecondWatch;
import com.sellenia.monitor.WatchDog;
import com.sellenia.positioning.analysis.DefaultModelServiceInfo;
import com.sellenia.positioning.estimate.PositionEstimateType;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.estimate.PositioningProblem;
import com.sellenia.positioning.estimate.imp.MapPointHypothesis;
import com.sellenia.positioning.estimate.imp.PositioningProblemImp;
import com.sellenia.positioning.model.filter.FilteredModelService;
import com.sellenia.positioning.model.filter.FloorBasedModelService;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.topology.PositioningComponentProvider;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.quantity.InfraredMeasurementBuilder;
import com.sellenia.positioning.quantity.MotionMeasurementBuilder;
import com.sellenia.positioning.quantity.MutualMeasurementBuilder;
import com.sellenia.positioning.quantity.PhysicalSignalSourceSet;
import com.sellenia.positioning.quantity.PositionMeasurementBuilder;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.QuantityMeasurement;
import com.sellenia.positioning.quantity.QuantityMeasurements;
import com.sellenia.positioning.quantity.SignalStrengthMeasurementBuilder;
import com.sellenia.positioning.quantity.WlanMeasurementBuilder;
import com.sellenia.positioning.quantity.service.InfraredQuantitySupport;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.quantity.service.SignalStrengthQuantitySupport;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.positioning.system.PositioningRequest;
import com.sellenia.positioning.system.PositioningState;
import com.sellenia.positioning.system.PositioningStateAnalyzer;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.positioning.system.PositioningWorkspace;
import com.sellenia.positioning.system.QualityIndicatorSnapshot;
import com.sellenia.positioning.target.TargetObjectInfo;
import com.sellenia.progress.MultiTaskProgressListener;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.util.filter.Filter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class PositioningSystemImpl implements PositioningComponentProvider, PositioningSystem {


	
	
	/**
	 * Keeps the factory, then fetches two globally shared gain functions and the system-shared
	 * quality requirement manager, and creates a fresh instance of every other module by name.
	 * Each result is cast, so the factory must return objects of the expected types or a
	 * ClassCastException is thrown. This must run before initializePositioningModel, which uses
	 * every module fetched here.
	 */
	public void bindFactory(ObjectFactoryService factory) {
		this.objectFactory = factory;

		valueGainFunction = (DoubleFunction2) 
			objectFactory.getSharedObject("ValueGainFunction", SharingLevel.GLOBAL);
		quantityGainFunction = (MeasurementModel)
			objectFactory.getSharedObject("QuantityGainFunction", SharingLevel.GLOBAL);
		
		// positioning modules
		quantityVectorizer = (PositioningEngine) objectFactory.createObject("QuantityVectorizer");
		this.evidenceFunction = (EvidenceFunction) objectFactory.createObject("QuantityVectorEvidenceFunction");
		quantityVectorManipulator = (RouteTargetProvider) objectFactory.createObject("QuantityVectorManipulator");
		trackingAlgorithm = (PositioningCalculator) objectFactory.createObject("TrackingAlgorithm");
		trackingEstimateGenerator = (TrackingEstimateGenerator) objectFactory.createObject("TrackingEstimateGenerator");
		continuousTopologyBuilder = (TopologyModelModule) objectFactory.createObject("ContinuousTopologyBuilder");
		discreteTopologyBuilder = (TopologyBuilder) objectFactory.createObject("DiscreteTopologyBuilder");
		contextTopologyResolver = (MapPointSource) objectFactory.createObject("ContextTopologyResolver");
		qualityRequirementManager = (ModelRepository) 
			objectFactory.getSharedObject("EstimateQualityRequirementManager", SharingLevel.SYSTEM);
	
		// progressTracker is set by its field initializer, so it already exists here; the tracking
		// algorithm reports progress through the same tracker that the initialization tasks use.
		trackingAlgorithm.setTaskManager(progressTracker);
	}
	
	/**
	 * The map is kept by reference; initializeState looks up profile names in it and casts the
	 * values to ThresholdConfig, so it must be set before any positioning state is created.
	 */
	public void setMovementProfiles(Map movementProfiles) {
		this.movementProfiles = movementProfiles;
	}
	
	
	// +++ static monitors

	private static OperationsPerSecondWatch measurementsPerSecond = 
		new OperationsPerSecondWatch("PosSys:measurements/sec", 0, 1000, 1000, 2000);
	/**
	 * Counted once per performRequest call, that is once per batch rather than once per target.
	 */
	private static OperationsPerSecondWatch requestsPerSecond = 
		new OperationsPerSecondWatch("PosSys:requests/sec", 0, 1000, 1000, 2000);
	/**
	 * Counted once per processRequest that gets past the random-hypothesis branch.
	 */
	private static OperationsPerSecondWatch updatesPerSecond = 
		new OperationsPerSecondWatch("PosSys:updates/sec", 0, 1000, 1000, 2000);
	private static OperationsPerSecondWatch estimatesPerSecond = 
		new OperationsPerSecondWatch("PosSys:estimates/sec", 0, 1000, 1000, 2000);
	/**
	 * Receives ten times the vector count of each request, matching its label; for example 3
	 * vectors record 30.
	 */
	private static AverageWatch vectorsPerRequest =
		new AverageWatch("PosSys: vectors per request *10", 0, 1000, 1000, 2000);
	
	/**
	 * Bumped each time a low-quality track triggers an attempt with a fresh secondary track.
	 */
	private static WatchDog qualityChecks =
		new WatchDog("PosSys: quality checks", 0, 1000, 1000, 2000);
	/**
	 * Bumped only when that secondary track wins and the tracking history is reset.
	 */
	private static WatchDog historyResets = 
		new WatchDog("PosSys: history resets", 0, 1000, 1000, 2000);
		
	// --- static monitors

	
	// +++ static logs

	private static Logger log = Logger.getLogger("com.sellenia.possys");
	
	/**
	 * Separate logger used only for movement profile resolution and per-target state dumps, so
	 * profile debugging can be enabled alone.
	 */
	private static Logger profileLog = Logger.getLogger("com.sellenia.possys.profile");

    // --- static logs
	

	public PositioningSystemImpl(TrackerSettings settings) {
	
		// Settings are held by reference and read throughout initialization and request handling,
		// for example for tuneGranularity, forcedTrackingProfile, maxRandomHypotheses and
		// historyLength.
		this.settings = settings;

		// Field initializers run before the constructor body, so progressTracker exists here;
		// initializePositioningModel starts and completes these four tasks in this order.
		modelPreprocessingProgress = progressTracker.registerTask("Model preprocessing", 10);	
		topologyProgress = progressTracker.registerTask("Topology building", 10);	
		coverageProgress = progressTracker.registerTask("Initializing coverage areas", 10);	
		modelCompletionProgress = progressTracker.registerTask("Completing positioning model", 10);	
	}
	
	
	/**
	 * Static and shared by every instance; it is incremented under the class lock, so each
	 * initialization on any instance gets a distinct, increasing version.
	 */
	private static long versionCounter = 0;

	// +++ fields

	/*
	 * various positioning algorithms
	 */
	private ObjectFactoryService objectFactory;
	/**
	 * Continuous topology created by continuousTopologyBuilder; it is replaced on every
	 * initialization and is the base for the discrete topology.
	 */
	private DiscreteTopologyLike topology;
	private PositioningEngine quantityVectorizer;
	private RouteTargetProvider quantityVectorManipulator;
	private PositioningCalculator trackingAlgorithm;
	private TrackingEstimateGenerator trackingEstimateGenerator;
	private ModelRepository qualityRequirementManager;
	/**
	 * Cleared and refilled on each initialization. It holds wrappers around the internal modules
	 * plus whatever trackingAlgorithm.applyOptions adds, and it is returned live by getModules.
	 */
	private HashMap modules = new HashMap();

	/**
	 * Topology builder
	 */
	private TopologyBuilder discreteTopologyBuilder;
	/**
	 * Set up after the discrete topology is built, and also published in the modules map.
	 */
	private MapPointSource contextTopologyResolver;
	private DiscreteTopology discreteTopology;
	/**
	 * Built per initialization by SurveyRelevanceBuilder and passed to the tracking algorithm; it
	 * is published wrapped under "SlotInfoModel".
	 */
	private AbstractSignalModel slotInfoModel;

	/**
	 * Index wrapper over the continuous topology, rebuilt every time the topology is rebuilt.
	 */
	private RouteIndex topologyWrapper;
	private ModelServiceInfo modelServiceInfo;
	
	private Filter filter = null;
	
	private Filter alternateFilter = null;
	
	/**
	 * Created eagerly as a RadioChannelOverlapModel; initialization casts it back to that class to
	 * load its bands, so giving it another runtime type would break that cast.
	 */
	private NextGenerationRadioChannelInfoProvider radioChannelInfoProvider = 
		new RadioChannelOverlapModel();

	/**
	 * Only initializePositioningModel sets this, so every builder factory and
	 * createPositioningRequest needs a prior initialization.
	 */
	private QuantityService quantityService;
	/**
	 * The quantity IDs are copied from the quantity service at initialization. Primary motion
	 * feeds the estimate listener's samples, secondary motion gives a scalar value, tertiary and
	 * quaternary motion give x and y coordinates, and the position ID marks map-point
	 * measurements.
	 */
	private QuantityID primaryMotionQuantityId;
	private QuantityID secondaryMotionQuantityId;
	private QuantityID tertiaryMotionQuantityId;
	private QuantityID quaternaryMotionQuantityId;
	private QuantityID positionQuantityId;
	
	/**
	 * Survey registry rebuilt on each initialization and shared with the topology builder, the
	 * tuner, the slot model and the tracking algorithm.
	 */
	private SurveyModelRegistry surveyModelService;

	/**
	 * system version, taken from a counter that grows with each model initialization
	 */
	private long version = 0;
	/**
	 * tells whether positioning system has been properly initialized
	 */
	private boolean ready = false;

	/**
	 * Model service quality scaled by 100, or NaN when the service reports none; random hypotheses
	 * meet their quality requirement only when their level exceeds it, for example 63 > 42.
	 */
	private double quality = 0;
	
	private Map movementProfiles;
	
	// --- fields
	
	
	// +++ modules & settings

	private TopologyModelModule continuousTopologyBuilder;

	/**
	 * Shared with other holders of the same global object; it is reset on every initialization and
	 * reinitialization.
	 */
	private DoubleFunction2 valueGainFunction;

	/**
	 * Rebound to the current quantityService on every initialization and reinitialization.
	 */
	private MeasurementModel quantityGainFunction;

	private TrackerSettings settings;
	
	// --- modules & settings
	
	
	private static final ThresholdConfig defaultProfile = new ThresholdConfig();
    
    
    // +++ progress tracking

    private MultiTaskProgressManager progressTracker = new MultiTaskProgressManager();
    
    /**
     * One listener per initialization phase: preprocessing, topology, coverage and model
     * completion.
     */
    private SingleTaskProgressListener modelPreprocessingProgress;
 
    private SingleTaskProgressListener topologyProgress;
    
    private SingleTaskProgressListener coverageProgress;
    
    private SingleTaskProgressListener modelCompletionProgress;
    
    // --- progress tracking
    

	private CoordinateSystemManager coordinateSystemManager;

	/**
	 * Wall model built only for floor-based services; otherwise it is passed to the tracking
	 * algorithm as null.
	 */
	private EdgeDataSource floorPositionModel;

	/**
	 * Scores a single signal vector; requests compare the score with the profile's
	 * minVectorEvidence.
	 */
	private EvidenceFunction evidenceFunction;

	/**
	 * A single immutable instance reported for every target when vectorization yields no vectors
	 * and the vectorizer supplies no problem of its own.
	 */
	private final PositioningProblem noMeasurementsProblem = 
		new PositioningProblemImp("No measurements");

	/**
	 * Reported when a vector's evidence falls below the profile minimum; later vectors in the same
	 * request can overwrite it.
	 */
	private final PositioningProblem lowEvidenceProblem = 
		new PositioningProblemImp("Low evidence");
	
	
	/**
	 * Stays 0 until the first initialization; afterwards it is the global counter value taken by
	 * the latest one.
	 */
	public long getVersion() {
		return version;
	}

	/**
	 * False until an initialization finds both a topology and at least one location-dependent
	 * quantity.
	 */
	public boolean isReady() {
		return ready;
	}

	/**
	 * resets the internal state of all registered modules that support it
	 */
	public void resetModules() {
		// Only map values that implement Updatable get update(); other modules are skipped.
		for (Iterator it = modules.values().iterator(); it.hasNext(); ) {
			Object module = it.next();
			if (module instanceof Updatable) {
				((Updatable)module).update();
			}
		}
	}

	/**
	 * Synchronized on the instance so two initializations cannot interleave; request methods are
	 * not synchronized on it.
	 */
	public synchronized void initializePositioningModel(ModelService service) 
		throws InterruptedException {
        
		// Old modules are reset before the map is cleared, so the modules from the previous
		// initialization still receive update().
		progressTracker.startAllTasks();
		resetModules();
		modules.clear();

		// Class-level lock because versionCounter is static and shared across instances.
		synchronized (PositioningSystemImpl.class) { this.version = (++versionCounter); } // get new version number...

		// start the initialization
        
        long t1 = System.currentTimeMillis();
        
		// A local copy, so turning tuning off below leaves the shared settings unchanged.
		boolean calibrateGranularity = settings.tuneGranularity;
		
		// never tune if there are physical signal sources
		if (calibrateGranularity && service.allPhysicalSignalSourcePositions().hasNext()) {
			calibrateGranularity = false;
		}

		// the estimate generator is prepared with the unfiltered service
		ModelService requestedService = service;

		// process modelService
        modelPreprocessingProgress.taskStarted();
        
		// Wrapping happens only when the service is neither filtered nor floor-based, so a
		// floor-based service keeps its type for the check below and a filtered service is not
		// wrapped twice.
		if (!(service instanceof FilteredModelService) &&
			!(service instanceof FloorBasedModelService)) {
			log.debug("Filtering model service... "+
				(settings.recreateSignalStatistics ? "recreating" : "using cached")+
				" signal statistics");
			service = new FilteredModelService(service, settings.recreateSignalStatistics);
		}
		
		// Only a floor-based incoming service sets the coordinate manager and wall model.
		// Otherwise both are null when passed to calculate.
		if (service instanceof FloorBasedModelService) {
			FloorBasedModelService frs = (FloorBasedModelService) service;
			// Both the coordinate manager and the wall model derive from the floor-based service;
			// they are rebuilt on each initialization.
			coordinateSystemManager = new DelegatingCoordinateSystemManager(
				frs.getCoordinateSystemManager());
			this.floorPositionModel = 
				new WallModelBuilder().build(frs, coordinateSystemManager);
		
		} else {
			coordinateSystemManager = null;
			this.floorPositionModel = null;
		}

		if (settings.estimateSignalSourceLocations) {
			// The proxy wraps whatever service resulted above, and tuning is disabled because the
			// service now simulates source locations.
			service = new SimulatedModelServiceProxy(service, settings.keepCalibrationData);
			calibrateGranularity = false;
		}

		// NaN stays NaN; otherwise it is scaled by 100, so a service quality of 0.85 becomes 85.0.
		this.quality = Double.isNaN(service.getQuality()) ? Double.NaN : 100 * service.getQuality();
		
		// Info describes the processed service, not the one the caller passed in.
		modelServiceInfo = new DefaultModelServiceInfo(service);
        
        modelPreprocessingProgress.taskCompleted();
        
		topologyProgress.taskStarted();

		// initialize tracking model
		log.debug("Building positioning model...");

        long t2 = System.currentTimeMillis();

		// The topology and its index are created from the processed service.
		topology = continuousTopologyBuilder.createTopology(service);
		topologyWrapper = new RouteIndex(topology);

		// The service is configured from calibration data, initialized from the processed service
		// and frozen before it is handed to the shared gain function and used in the steps below.
		quantityService= new DefaultQuantityService(settings.calibrationData);
		quantityService.initialize(service);
		quantityService.freeze();
		this.quantityGainFunction.setService(quantityService);

		valueGainFunction.reset();

		surveyModelService = new SurveyModelRegistry();
		surveyModelService.initialize(service);

		// A fresh tuner is created from the factory for each tuning run.
		if (calibrateGranularity) {
			log.debug("Tuning topology granularity...");
			SurveyVisitor tuner = (SurveyVisitor) objectFactory.createObject(
				"GranularityTuning");
			tuner.visit(topology, surveyModelService, service);
		}
		
		// The IDs must be read after quantityService is initialized, because measurement handling
		// matches incoming quantities against them.
		primaryMotionQuantityId = quantityService.getMotionSupport().getPrimaryQuantity();
		secondaryMotionQuantityId = quantityService.getMotionSupport().getSecondaryQuantity();
		tertiaryMotionQuantityId = quantityService.getMotionSupport().getTertiaryQuantity();
		quaternaryMotionQuantityId = quantityService.getMotionSupport().getQuaternaryQuantity();
		positionQuantityId = quantityService.getPositionSupport().getQuantityId();

		long t3 = System.currentTimeMillis();
		log.debug("ModelService READY! (" + (t3-t2) + " ms)");

		// initialize topology
		log.debug("Initializing topology...");

        long t4 = System.currentTimeMillis();

		// The discrete topology is built from the continuous topology and survey; the resolver is
		// set up only afterwards because it needs the discrete topology.
		this.discreteTopology = this.discreteTopologyBuilder.buildTopology(this.topology,
			service, surveyModelService);
		contextTopologyResolver.setUp(discreteTopology, service);
		

		long t5 = System.currentTimeMillis();
		log.debug("Topology READY! (" + (t5-t4) + " ms)");
        topologyProgress.taskCompleted();

        coverageProgress.taskStarted();
        
		// Coverage phase: the slot model combines both topologies with the quantity and survey
		// services.
		slotInfoModel = new SurveyRelevanceBuilder(discreteTopology, topology, 
			quantityService, surveyModelService, service);
        coverageProgress.taskCompleted();

		// initialize tracking engine
		List exclusions = Collections.EMPTY_LIST;

		((RadioChannelOverlapModel) radioChannelInfoProvider).loadBands();

		// The exclusion list is empty, and the wall model and coordinate manager may be null when
		// the service is not floor-based.
		trackingAlgorithm.calculate(topology, discreteTopology, 
				slotInfoModel, service, surveyModelService, 
				floorPositionModel, coordinateSystemManager,
				radioChannelInfoProvider, exclusions);

        modelCompletionProgress.taskStarted();
        
		// The map was cleared above and nothing else has written to it yet, so the
		// "SlotInfoModel/Propagated" entry read next can only come from applyOptions; otherwise
		// the lookup yields null.
		trackingAlgorithm.applyOptions(modules);

		QuantityModel tracking = (QuantityModel) modules.get("SlotInfoModel/Propagated");

		// The vectorizer is bound to the new quantity service together with the propagated model.
		quantityVectorizer.setQuantityService(quantityService, tracking);

		// These puts run after applyOptions, so any entry it added under one of these keys is
		// replaced here.
		modules.put("PositioningModel", new ForwardingTopology(topology));
		modules.put("DiscreteTopology", new DelegatingDiscreteTopology(discreteTopology));

		modules.put("QuantityService", quantityService);
		modules.put("SurveyModelService", surveyModelService);
		modules.put("QuantityVectorizer", new ForwardingListener(quantityVectorizer));
		modules.put("TrackingAlgorithm", new ForwardingPositioningListener(trackingAlgorithm));
		modules.put("TrackingEstimateGenerator", new PositionEstimatorProxy(trackingEstimateGenerator));
		modules.put("SlotInfoModel", new DelegatingQuantityModel(slotInfoModel));
		modules.put("ModelServiceInfo", modelServiceInfo);
		
		modules.put("NextGenerationRadioChannelInfoProvider", radioChannelInfoProvider);
		modules.put("ContextTopologyResolver", contextTopologyResolver);

		// Configured only after all puts, so the vectorizer sees the complete module map.
		quantityVectorizer.configure(modules);
		
		// Prepared with the service as passed in, before filtering or proxying, then parameterized
		// from the full module map.
		trackingEstimateGenerator.prepare(topology, discreteTopology, requestedService);
		trackingEstimateGenerator.setParameters(modules);

		// && binds tighter than ||, so the model is unusable if the topology has neither a
		// positive version nor a positive size, or if there is no location-dependent quantity. For
		// example, version 0 and size 5 with 3 quantities counts as ready.
		if (topology.getVersion() <= 0 && topology.getSize() <= 0 ||
		    quantityService.getLocationDependentQuantityCount() <= 0) {
			
		    // The explanatory text for the warning is built only from the zero cases.
		    String reason = "";
		    
		    if (topology.getVersion() == 0 && topology.getSize() == 0) {
		    	reason += "\n\t* There is no topology (railcount = 0 and open space count = 0)\n";
		    }
		    if (quantityService.getLocationDependentQuantityCount() == 0) {
		    	reason += "\t* There is no location dependent quantities";
		    }

		    if (log.isEnabledFor(Level.WARN)) {
				log.warn("Positioning system cannot be initialized since" + reason);
		    }
			this.ready = false;
		} else {
		    this.ready = true;
		}
		long t7 = System.currentTimeMillis();
        
        modelCompletionProgress.taskCompleted();
        
		// Called after all four tasks have completed.
		progressTracker.normalizeWeights();
		
		log.debug("Positioning System ready! Initializing time: "+(t7-t1)+" ms");
		
	}
	
	/**
	 * Rebinds the gain function to the quantity service from the last initialization, resets the
	 * value gain, waits for the tracking algorithm and resets the shared quality requirement
	 * manager.
	 */
	public void reinitialize(ModelService service) throws InterruptedException {
		this.quantityGainFunction.setService(quantityService);
		valueGainFunction.reset();

		trackingAlgorithm.awaitCompletion();
		qualityRequirementManager.reset();
	}

	/**
	 * Creates per-caller scratch objects. The primary and secondary states come from two separate
	 * getState calls; processRequest uses the secondary only when it tries a replacement track.
	 * The history is sized by the mutual quantity count and settings.historyLength.
	 */
	public PositioningWorkspace createPositioningWorkspace() {
		PositioningWorkspaceImpl workspace = new PositioningWorkspaceImpl();
		workspace.setPrimary(this.trackingAlgorithm.getState());
		workspace.setState(this.quantityVectorizer.getProblemSource());
		workspace.setSecondary(this.trackingAlgorithm.getState());
		workspace.setQualityTracker(this.trackingEstimateGenerator.getEstimator());
		workspace.setParameters(this.quantityVectorManipulator.getTarget());
		workspace.setSettings(new ViterbiStateHistory(
			quantityService.getMutualQuantitySupport().count(), settings.historyLength));
		return workspace;
	}

	/**
	 * The new state is fully populated by initializeState before it is returned.
	 */
	public PositioningState createPositioningState(TargetObjectInfo targetObjectInfo) {
		TargetObjectState state = new TargetObjectState(targetObjectInfo);
		this.initializeState(state, targetObjectInfo);
		return state;
	}
	
	private void initializeState(TargetObjectState tos, TargetObjectInfo targetObjectInfo) {
		
		// A forced profile overwrites the profile stored in the caller's TargetObjectInfo, so the
		// change is visible outside this state.
		if (settings.forcedTrackingProfile != null) {
			targetObjectInfo.setMovementProfile(settings.forcedTrackingProfile);
		}
		
		String profileName = targetObjectInfo.getMovementProfile();
		// An unknown or null profile name falls back to the static defaultProfile, which is shared
		// by every state that uses it.
		ThresholdConfig profile = (ThresholdConfig) this.movementProfiles.get(profileName);
		
		if (profile == null) {
			if (profileLog.isDebugEnabled()) {
				profileLog.debug("Profile '" + profileName + "' not found, using defaults");
			}
			profile = defaultProfile;
		}
		tos.setStatus(profile);
		tos.setFilter(this.quantityVectorizer.getLoggerConfigurator(targetObjectInfo));
		// Each state gets its own tracking target from the algorithm; destroyPositioningState must
		// release it.
		tos.setLastEstimate(this.trackingAlgorithm.createTarget(targetObjectInfo));
		tos.setLoggerSink(this.quantityVectorManipulator.resolveTarget(targetObjectInfo));
		// A new series is created each time, so a reset drops earlier motion samples.
		tos.setEstimateListener(new TimeSeries2());
        if (profileLog.isDebugEnabled()) {
        	profileLog.debug("Target " + targetObjectInfo.getTargetObjectID() + 
        		" uses profile '" + profileName + "'");
        	tos.logState(profileLog);
        }
	}
	
	/**
	 * Only the tracking target is released; the other parts stay on the state object.
	 */
	public void destroyPositioningState(PositioningState state) {
		TargetObjectState tos = (TargetObjectState) state;
		if (tos != null) {
			trackingAlgorithm.releaseTarget(tos.getLastEstimate());
		}
	}
	
	/**
	 * Reuses the same state object: the old tracking target is released, then every part is
	 * reassigned, and the profile is resolved again, so a changed forced profile takes effect.
	 */
	public void resetPositioningState(PositioningState state) {
		TargetObjectState tos = (TargetObjectState) state;
		TargetObjectInfo targetObjectInfo = tos.getTargetObjectInfo();
		destroyPositioningState(state);
		initializeState(tos, targetObjectInfo);
	}

	public PositioningRequest createPositioningRequest() {
		// The batch is sized by the location-dependent quantity count of the current model.
		return new PositioningRequestBatch(quantityService.getLocationDependentQuantityCount());
	}
	
	/**
	 * Targets are processed one after another in batch order; a problem on one target does not
	 * stop the rest.
	 */
	public void performRequest(PositioningRequest input, PositioningWorkspace workspace) {
		PositioningRequestBatch environment = (PositioningRequestBatch) input;
		PositioningWorkspaceImpl ws = (PositioningWorkspaceImpl) workspace;
		for (int i = 0; i < environment.size(); i++) {
			this.processRequest(environment.getState(i), ws);
		}
		requestsPerSecond.addOperation();
	}
	
	
	// returns true if the request was processed without a positioning problem
	boolean processRequest(TargetRequestContainer container, PositioningWorkspaceImpl workspace) {
		TargetObjectState tos = (TargetObjectState) container.getState();
		// Locks the target's state so concurrent requests for the same target serialize; the
		// workspace is used without a lock, so each concurrent caller needs its own workspace.
		synchronized (tos) {
			ThresholdConfig status = this.resolveProfile(tos, container);
			LoggerConfigurator vectorFilter = tos.getFilter();
			LoggerConfigurable trackingQualityFilter = tos.getLoggerSink();
			TimeSeries2 estimateListener = tos.getEstimateListener();
			TrackingListener posTarget = tos.getLastEstimate();
			PositioningProblemSource ov = workspace.getState();
			
			// set up parameters for estimate
			AlgorithmState vecRoute = workspace.getParameters();
			CalculationState posState = workspace.getPrimary();
			posState.onComplete();
			// Taken before any measurement is applied: whether the existing track was valid
			// decides later whether a replacement track may be tried.
			boolean useOnlyPos = trackingAlgorithm.isValid(posTarget);
			QualityIndicatorSource qualityTracker = workspace.getQualityTracker();

	        int invalid = 0;
			PositioningProblem problem = null;
			long timestamp = 0;
			
			// Motion samples go into the listener first, before the timestamp scan and position
			// handling.
			applyMotionMeasurements(container.measurementIterator(), estimateListener); 
	        
	        // find the latest measurement time
			for (int i = 0; i < container.getMeasurementCount(); i++) {
				MeasurementUpdate snapshot = container.getMeasurementUpdate(i);
				timestamp = Math.max(timestamp, 
					snapshot.getQuantityMeasurements().getTime());
			}
			posTarget.onStateChanged(tos, timestamp);
	
	
			// first check whether to shoot random hypothesis
			if (settings.maxRandomHypotheses > 0) {
				// shoot random results instead
				boolean containsRandom = false;
				
				for (int i = 0; i < container.getEstimateCount(); i++) {
					PositionEstimateImpl params = container.getEstimate(i);
					if (params.parameters != null && params.parameters.getEstimateType().equals(
						PositionEstimateType.RANDOM_ESTIMATE)) {
						
						containsRandom = true;
						
						// A non-positive time of interest falls back to the latest measurement
						// time, or stays as it was if there are no measurements.
						long toi = params.parameters.getTimeOfInterest();
						if (toi <= 0) {
							for (int j = 0; j < container.getMeasurementCount(); j++) {
								toi = Math.max(toi, container.getMeasurementUpdate(j).getQuantityMeasurements().getTime());
							}
						}
						
						// generate random hypotheses
						
						PositionHypothesis[] hypos = 
							new PositionHypothesis[
							workspace.getRandom().nextInt(settings.maxRandomHypotheses) + 1];
						
						// The count is nextInt(max) + 1, so 1 to max hypotheses; for a max of 3
						// the result is 1, 2 or 3.
						for (int j = 0; j < hypos.length; j++) {
							Slot slot = this.discreteTopology.getSlot(
								workspace.getRandom().nextInt(this.discreteTopology.getSlotCount()));
							TaggedMapPoint mapPoint = slot.getMapPoint();
							double qual = workspace.getRandom().nextDouble();
							// The random quality is scaled by 100 and truncated, so 0.637 becomes
							// 63.0.
							double val = (int) (100 * qual);
							long[] contexts = slot.getContexts();
							// The context id is the slot's first context, or -1 when there is
							// none; negative ids are also normalized to -1.
							long cid = (contexts != null && contexts.length > 0) ? 
								contexts[0] : -1;
							if (cid < 0) cid = -1;
							MapPointHypothesis mph = new MapPointHypothesis(cid, 
									 mapPoint, toi, qual);
							// The comparison is strict: with a model quality of 60, a level of 63
							// meets it and 60 does not; a NaN model quality accepts every
							// hypothesis.
							mph.setMeetsQualityRequirements(Double.isNaN(this.quality) ? true : val > this.quality);
							mph.setExactQualityLevel(val);
							hypos[j] = mph;
						}
						params.setHypotheses(hypos);
					}
				}
				
				if (containsRandom) {
					return true;
				}
			}
	        
	        // feed in position and motion measurements
	       invalid = this.applyPositionMeasurements(
					 container.measurementIterator(), posTarget, posState);
	
	       // A result of 2, an accepted exact position, skips both vectorization and the tracking
	       // update. A result of 1, an inexact position, builds the problem from a single sorted
	       // snapshot entry at the latest time. A result of 0 goes through signal vectors.
	       if (invalid != 2) {
				if (invalid == 1) {
					workspace.snapshotFactory.reset();
					workspace.snapshotFactory.insertSorted(this.quantityService.getLocationDependentQuantityCount(), timestamp);
					problem = this.trackingAlgorithm.createProblem(
						 posTarget, workspace.snapshotFactory, estimateListener, posState);
					if (problem != null) {
						if (log.isDebugEnabled()) {
							log.debug("Tracking problem: " + problem);
						}
					} else {
						if (log.isDebugEnabled()) {
							log.debug("Tracking OK");
						}
					}
				}
				else {
					// signal vectors
					workspace.snapshotFactory.reset();
					// The vectorizer writes its vectors into ov, the workspace's problem source,
					// which later steps read for counts and problems.
					this.quantityVectorizer.run(
						 vectorFilter, container.measurementIterator(), container.estimateIterator(), 
						 estimateListener, ov);
					vectorsPerRequest.addOperation(ov.getCount() * 10);
					if (ov.getCount() == 0) {
						// With no vectors, a non-empty history is processed at its own timestamp;
						// otherwise the vectorizer's problem, or the shared no-measurements
						// problem, is reported and counted.
						if (workspace.getSettings().getSlotCount() > 0) {
							workspace.snapshotFactory.insertSorted(0, workspace.getSettings().getTimestamp());
							this.trackingAlgorithm.processAll(
								container.measurementIterator(), workspace.getSettings(), posState);
							problem = this.trackingAlgorithm.createProblem(
								posTarget, workspace.snapshotFactory, estimateListener, posState);
							
							if (problem != null) {
								if (log.isDebugEnabled()) {
									log.debug("Tracking problem: " + problem);
								}
							} else {
								if (log.isDebugEnabled()) {
									log.debug("Tracking OK");
								}
							}
						} else {
							problem = ov.getProblem();
							if (problem == null) {
								problem = this.noMeasurementsProblem;
							}
							if (log.isDebugEnabled()) {
								log.debug("Vectorizing failed, problem: " + problem);
							}
	                        tos.getStatistics().countInvalidSignalVector();
						}
					} else {
						// The raw vectors are combined with the target's logger sink and the
						// workspace's route state; the result may hold a different number of
						// vectors.
						IndexedItems r8 = quantityVectorManipulator.combineRoute(
							 ov, trackingQualityFilter, vecRoute);
						
						if (log.isDebugEnabled()) {
							log.debug(
								"Vectorizing OK, vectors: " + ov.getCount() + 
								", after manipulation: " + r8.getCount());
						}
	
						// process each vector individually
						for (int j = 0; j < r8.getCount(); j++) {
	
							// Each vector is evaluated alone, so after the loop snapshotFactory
							// holds only the last vector. problem is overwritten per vector: a
							// low-evidence first vector followed by a second with a clean tracking
							// update ends with problem null.
							workspace.snapshotFactory.reset();
							workspace.snapshotFactory.add(r8.getItem(j));
	
							double vectorEvidence = 
								 this.evidenceFunction.evaluate(workspace.snapshotFactory);
							
							// Strict less-than, so evidence equal to the profile minimum still
							// updates the state.
							if (vectorEvidence < status.minVectorEvidence) {
								if (log.isDebugEnabled()) {
									log.debug("Signal vector evidence too low (" + 
										vectorEvidence + ", required: " + 
										status.minVectorEvidence + ") not updating the state");
								}
								problem = this.lowEvidenceProblem;
	                            tos.getStatistics().countInvalidSignalVector();
							}
							else {
								// Each accepted vector reprocesses the full measurement iterator
								// through the tracking algorithm.
								this.trackingAlgorithm.processAll(
									container.measurementIterator(), workspace.getSettings(), posState);
								
								problem = this.trackingAlgorithm.createProblem(
									posTarget, workspace.snapshotFactory, estimateListener, posState);
		
								if (problem != null) {
									if (log.isDebugEnabled()) {
										log.debug("Tracking problem: " + problem);
									}
								} else {
									if (log.isDebugEnabled()) {
										log.debug("Tracking OK");
									}
								}
							}
						}
					}
					// Runs only on the vectorization path; position-only paths keep the
					// container's measurements.
					container.resetMeasurements();
				}
	
			}

			// These track which target and state the estimates and analyzers use; they switch only
			// if a replacement track is adopted.
			CalculationState posStateToUse = posState;
			TrackingListener posTargetToUse = posTarget;
			
			this.updatesPerSecond.addOperation();
	
			// quality ends as the highest hypothesis quality level over every estimate, starting
			// from 0, and drives the low-quality check below.
			if (container.getEstimateCount() > 0) {
				double quality = 0;
				
				// if there are problems, don't calculate estimates but just copy the 
				// problems
				if (log.isDebugEnabled()) {
					log.debug("Creating " + container.getEstimateCount() + " estimates");
				}
				for (int i = 0; i < container.getEstimateCount(); i++) {
					PositionEstimateImpl params = container.getEstimate(i);
					// On a problem every estimate gets that same problem and no hypotheses are
					// computed.
					if (problem != null) {
						params.setProblem(problem);
					} else {
						// This local QualityTracker from the workspace shadows the TrackerSettings
						// field of the same name inside this block.
						QualityTracker settings = workspace.getSettings();
						QualityIndicatorSnapshot snapshot = null;
						if (settings != null) {
							snapshot = settings.getSnapshot();
						}
						PositionHypothesis[] hypotheses = null;
						if (snapshot != null) {
							hypotheses = this.trackingEstimateGenerator.estimateWithQuality(
								posTargetToUse, posStateToUse,
								params.parameters, qualityTracker, snapshot);
						} else {
							hypotheses = this.trackingEstimateGenerator.estimate(
								posTargetToUse, posStateToUse, 
								params.parameters, qualityTracker);
						}
						if (hypotheses != null) {
							for (int j = 0; j < hypotheses.length; j++) {
								if (hypotheses[j] != null) {
									quality = Math.max(quality, 
										hypotheses[j].getQualityLevel());
								}
							}
						}
						params.setHypotheses(hypotheses);
						
						// Null hypotheses are turned into the estimator's own problem on the
						// estimate.
						if (hypotheses == null) {
							params.setProblem(qualityTracker.getProblem());
							if (log.isDebugEnabled()) {
								log.debug("Estimate problem: " + qualityTracker.getProblem());
							}
						} else {
							if (log.isDebugEnabled()) {
								log.debug("Estimate OK, hypos: " + hypotheses.length);
							}
						}
					}
				}

				// switch to secondary estimate if quality is low
				// but only if there were no fatal problems and track was valid
				boolean swapTargets = (invalid == 0) && useOnlyPos && (problem == null) && (quality < status.lowQualityThreshold) && (ov.getCount() > 0); 

				// require enough valid signals in some vector before trying a reset
				if (swapTargets) {
					// A replacement is tried only when no position was applied, the old track was
					// valid, there was no problem, quality is below lowQualityThreshold and at
					// least one vector existed. With a positive limit, some vector in
					// snapshotFactory must also hold that many non-NaN marked values. Counting
					// stops at the limit: with a limit of 3, marked values -70, NaN, -80 and -65
					// pass.
					if (status.historyResetSignalCountLimit > 0) {
						boolean found = false;
						for (int i = 0; i < workspace.snapshotFactory.getCount(); i++) {
							QuantityVector vec = workspace.snapshotFactory.getItem(i);
							int count = 0;
							for (int j = 0; j < vec.getMarkedCount() &&
								count < status.historyResetSignalCountLimit; j++) {
								int idx = vec.getMarked(j);
								double val = vec.getValue(idx);
								if (!Double.isNaN(val)) {
									count++;
								}
							}
							if (count >= status.historyResetSignalCountLimit) {
								found = true;
								break;
							}	
						}
						if (!found) {
							swapTargets = false;
						}
					}
				}

				if (swapTargets) {
	                qualityChecks.updateValue(1);
					if (log.isDebugEnabled()) {
						log.debug("Quality very low (" + quality + "), trying occasional...");
					}
                    tos.getStatistics().countLowQuality();

					// A fresh target on the secondary state replays the current snapshot; the
					// problem returned here is not stored.
					posState = workspace.getSecondary();
					posTarget = trackingAlgorithm.createTarget(tos.getTargetObjectInfo());
					trackingAlgorithm.createProblem(
						 posTarget, workspace.snapshotFactory, estimateListener, posState);
					
					// One hypothesis array is kept per estimate so the whole set can be applied
					// only if the replacement wins.
					PositionHypothesis[][] tvecs = new PositionHypothesis[container.getEstimateCount()][];
					double altQuality = 0;
					
					for (int i = 0; i < container.getEstimateCount(); i++) {
						PositionEstimateImpl params = container.getEstimate(i);
						tvecs[i] = this.trackingEstimateGenerator.estimate(
							posTarget, posState, 
							params.parameters, qualityTracker);
						if (tvecs[i] != null) {
							for (int j = 0; j < tvecs[i].length; j++) {
								if (tvecs[i][j] != null) {
									altQuality = Math.max(altQuality, 
											tvecs[i][j].getQualityLevel());
								}
							}
						}
					}
		
					// The replacement is adopted only if it beats the primary and exceeds
					// highQualityThreshold; for example primary 20 and alternate 75 with a
					// threshold of 70 adopts it, while an alternate of 65 is discarded.
					if (altQuality > quality && altQuality > status.highQualityThreshold) {
						// reset
                        historyResets.updateValue(1);
						if (log.isDebugEnabled()) {
							log.debug("Occasional quality better (" + 
								altQuality + "), reseting tracking history");
						}
                        tos.getStatistics().resetHistory();
						
						for (int i = 0; i < container.getEstimateCount(); i++) {
							container.getEstimate(i).setHypotheses(tvecs[i]);
						}
						
						// The new target becomes the state's track and the old one is released, so
						// later requests continue from the reset history.
						tos.setLastEstimate(posTarget);
						trackingAlgorithm.releaseTarget(posTargetToUse);
						quality = altQuality;
						posTargetToUse = posTarget;
						posStateToUse = posState;
					} else {
						// The rejected target is released and the primary hypotheses already set
						// on the estimates stay in place.
						trackingAlgorithm.releaseTarget(posTarget);
					}
				}
			}
		
			// Each analyzer sees the target and state actually in use, bracketed by begin and end
			// calls on the target state.
			if (!container.analyzers.isEmpty()) {
				for (int i = 0; i < container.analyzers.size(); i++) {
					PositioningStateAnalyzer analyzer = (PositioningStateAnalyzer) container.analyzers.get(i);
					analyzer.beginAnalysis(tos);
					trackingAlgorithm.analyzeState(posTargetToUse, analyzer, posStateToUse);
					analyzer.endAnalysis(tos);
				}
			}
	
            // History length grows only on problem-free requests, and the boolean result reports
            // the same condition.
            if (problem == null) {
                tos.getStatistics().incrementHistoryLength();
            }
			return problem == null;
		}
	}
	
    /**
     * Returns the profile stored by initializeState; the container is not consulted.
     */
    private ThresholdConfig resolveProfile(TargetObjectState tos, TargetRequestContainer container) {
        return tos.getStatus();
    }

    /**
     * Feeds position and motion measurements into the tracking algorithm.
     * Returns 2 if an exact position was accepted, 1 if an inexact position
     * was applied, otherwise 0.
     */
    private int applyPositionMeasurements(
            Iterator measurements, TrackingListener posTarget, CalculationState posState) {
        // Later measurements can overwrite the result: an exact position then an inexact one
        // yields 1, an inexact then an accepted exact yields 2, and a rejected exact position
        // leaves the value unchanged.
        int requestTask = 0;
        while (measurements.hasNext()) {
            QuantityMeasurements quantities = 
                    ((MeasurementUpdate) measurements.next()).
                    getQuantityMeasurements();

            MapPoint point = null;
            
            double z = Double.NaN;
            
            double scale = Double.NaN;
            
            double value = Double.NaN;

            double x = Double.NaN;

            double y = Double.NaN;
            
            // Within one measurement set, later quantities with the same ID overwrite earlier
            // ones; the position, tertiary and quaternary IDs are checked before the secondary ID.
            for (int i = 0; i < quantities.getMeasurementCount(); i++) {
                QuantityMeasurement quantity = quantities.getMeasurement(i);
                if (quantity.getQuantityID().equals(positionQuantityId)) {
                    MapPointQuantity pointQuantity = (MapPointQuantity) quantity;
                    point = pointQuantity.getPoint();
                    scale = pointQuantity.getScale();
                    z = pointQuantity.getHeight();
                    continue;
                } else if (quantity.getQuantityID().equals(tertiaryMotionQuantityId)) {
                    x = quantity.getQuantityValue();
                    continue;
                } else if (quantity.getQuantityID().equals(quaternaryMotionQuantityId)) {
                    y = quantity.getQuantityValue();
                    continue;
                }

                if (quantity.getQuantityID().equals(secondaryMotionQuantityId)) {
                    value = quantity.getQuantityValue();
                }
            }
            if (point != null) {
                // A scale of 1 or more is treated as exact and counts only if addPoint accepts it;
                // a smaller scale goes to addPointAt with height and scale.
                if (scale >= 1) {
                    if (trackingAlgorithm.addPoint(quantities.getTime(), point, 
                            posTarget, posState)) {
                        requestTask = 2;
                    }
                } else {
                    trackingAlgorithm.addPointAt(quantities.getTime(), point, 
                            z, scale, posTarget, posState);
                    requestTask = 1;
                }
            }
            // Coordinates need both x and y; when both are present they take precedence and the
            // scalar motion value is ignored.
            if (!Double.isNaN(x) && !Double.isNaN(y)) {
                trackingAlgorithm.addCoordinates(quantities.getTime(), x, y, posTarget, posState);
            } else if (!Double.isNaN(value)) {
                trackingAlgorithm.addValue(quantities.getTime(), value, posTarget, posState);
            }
        }
        return requestTask;
    }

    private void applyMotionMeasurements(Iterator measurements, 
		TimeSeries2 estimateListener) {
    	// The series is collapsed to its last sample before new primary-motion samples are
    	// appended.
    	estimateListener.collapseToLast();
        while (measurements.hasNext()) {
            QuantityMeasurements quantities = 
                ((MeasurementUpdate) measurements.next()).
                getQuantityMeasurements();
            // motion measurements
            for (int i = 0; i < quantities.getMeasurementCount(); i++) {
                QuantityMeasurement quantity = quantities.getMeasurement(i);
                if (quantity.getQuantityID().equals(primaryMotionQuantityId)) {
                	estimateListener.addSample(quantities.getTime(), quantity.getQuantityValue());
                }
            }
        }
	}
	/**
	 * Returns null when the model has no such quantity support; every builder factory needs
	 * quantityService from a prior initialization.
	 */
	public WlanMeasurementBuilder createWlanMeasurementBuilder() {
		WlanQuantitySupport wlanSupport = this.quantityService.getWlanSupport();
		return wlanSupport != null ? wlanSupport.createWLANMeasurementBuilder() : null;
	}
	
	public SignalStrengthMeasurementBuilder createSignalStrengthMeasurementBuilder() {
		SignalStrengthQuantitySupport signalStrengthQuantitySupport = 
			this.quantityService.getSignalStrengthQuantitySupport();
		return signalStrengthQuantitySupport != null ? 
			signalStrengthQuantitySupport.createSignalStrengthMeasurementBuilder() : null;
	}
	
	public MotionMeasurementBuilder createMotionMeasurementBuilder() {
		MotionQuantities motionSupport = this.quantityService.getMotionSupport();
		return motionSupport != null ? motionSupport.getMotionBuilder() : null;
	}
	
	public PositionMeasurementBuilder createPositionMeasurementBuilder() {
		MeasurementSource positionSupport = 
			this.quantityService.getPositionSupport();
		return positionSupport != null ? positionSupport.getBuilder() : null;
	}

	/**
	 * Unlike the other builders, it is always created and bound to the tracking algorithm.
	 */
	public MutualMeasurementBuilder createMutualMeasurementBuilder() {
		return new MutualMeasurementBuilderImp(
			quantityService.getMutualQuantitySupport(), trackingAlgorithm);
	}

	public InfraredMeasurementBuilder createInfraredMeasurementBuilder() {
		InfraredQuantitySupport infraredQuantitySupport = 
			this.quantityService.getInfraredQuantitySupport();
		return infraredQuantitySupport != null ? 
			infraredQuantitySupport.createInfraredMeasurementBuilder() : null;
	}

	/**
	 * Keys are those put during initialization plus any that applyOptions added.
	 */
	@Override
	public Object getModule(String id) {
		return this.modules.get(id);
	}
	
	/**
	 * The live map is returned, so callers see later changes and the clearing on the next
	 * initialization.
	 */
	public Map getModules() {
		return modules;
	}
	
	/**
	 * Delegates directly to the signal strength support of the current quantity service.
	 */
	public PhysicalSignalSourceSet createPhysicalSignalSourceSet() {
		return this.quantityService.getSignalStrengthQuantitySupport().createPhysicalSignalSourceSet();
	}

	/**
	 * Listeners receive progress from the initialization tasks and the tracking algorithm through
	 * the shared tracker.
	 */
	public void addProgressListener(MultiTaskProgressListener listener) {
		this.progressTracker.addProgressListener(listener);
	}
	
	public void removeProgressListener(MultiTaskProgressListener listener) {
		this.progressTracker.removeProgressListener(listener);
	}
}
