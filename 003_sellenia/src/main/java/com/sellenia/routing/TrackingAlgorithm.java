/*
 * Turns survey and signal models into a particle-based tracker over a discrete slot topology.
 * calculate builds a chain of models: a calibrated survey context, an optional propagated model, a
 * relevant-quantity model and a smoothed context. It then initializes slot matching, the relevance
 * builders, rail and zone movement components, and the particle owner that holds them. Per target,
 * createTarget picks a profile, getState makes an estimation session, and addPoint or buildProblem
 * append times to the target's sample history, step the owner and propagate snapshots.
 * setTaskManager, setSearchGrids and setMovementProfileArray must run before calculate, and
 * setMovementProfiles before createTarget.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.math.radio.threed.AntennaGainService;
import com.sellenia.math.util.DoubleLookup;
import com.sellenia.math.util.IntLookup;
import com.sellenia.math.weight.GaussianKernel;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.util.SignalSourceFinder;
import com.sellenia.positioning.analysis.DefaultModelServiceInfo;
import com.sellenia.positioning.estimate.PositioningProblem;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.survey.SurveyModelService;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.system.PositioningStateAnalyzer;
import com.sellenia.positioning.system.factory.PositioningSystemFactory;
import com.sellenia.positioning.target.TargetObjectInfo;
import com.sellenia.progress.MultiTaskManager;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.util.text.PrintStreamPool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Most per-target calls cast their listener to TrackingWindowController and their state to
 * TrackingState, so they only accept objects produced by createTarget and getState.
 */
public class TrackingAlgorithm implements PositioningCalculator {

    /**
     * Rail side: objectIndex feeds mover, and mover paired with railProbability fills the pending
     * items of railComponent.
     */
    ObjectIndex objectIndex;
    private AbstractSlotDistributor mover;
    private RailProbabilityFunction railProbability;
    private SlotGroup railComponent;

    /**
     * Zone side, built the same way as the rail side: zoneIndex feeds zoneAllocator, which is
     * paired with zoneProbability in zoneComponent.
     */
    ZoneIndex zoneIndex;
    private SlotAllocator zoneAllocator;
    private ZoneProbabilityCalculator zoneProbability;
    private SlotGroup zoneComponent;

    /**
     * Holds the rail group then the zone group, in that order, and is handed to the owner.
     */
    private SlotGroup[] components;

    DiscreteTopologyLike topologyLike;
    DiscreteTopology topology;

    private QuantityModel quantityModel;
    private SurveyContext surveyContext;


    /**
     * Starts as the kernel-smoothed context, but calculate may replace it with a
     * RadioSourceEstimator, a SlotQuantityEstimator or the raw surveyContext, depending on
     * settings.
     */
    private SurveyContext smoothedContext;
    private EstimatorModel slotMatching;
    /**
     * Created once in the constructor and kept for the object's lifetime; calculate only gives it
     * a new topology, and sessions reach its per-session data through LocationCallback objects.
     */
    private final SlotStore slotStore;

    private PropagationContext topologyNavigator;
    /**
     * Index 0 comes from the factory key "RelevanceAlgorithm" and index 1 is a RelevanceLookup;
     * buildQuantityProblem computes quantities with index 0 only.
     */
    private final RadioMapBuilder[] relevanceBuilders;
    private MovementProfile[] movementProfiles;
    SearchGrid[] searchGrids;
    private Owner owner;
    private MovementConfig movementConfig = new MovementConfig();
    private ModelProvider modelProvider;
    private EstimateSource modelParameters;
    /**
     * Maps upper-case movement profile names, plus the "IR" key, to TrackingProfileConfig values.
     */
    private Map profiles;
    /**
     * getState creates sampleCount + 1 snapshots per session.
     */
    private int sampleCount;
    private PrintStreamPool debugStreamPool;
    private final ObjectFactoryService objectFactory;
    private DefaultModelServiceInfo serviceInfo;
    private DoubleSeries importance;
    /**
     * Gates both the registration of the propagated and combined progress tasks and the propagated
     * branch of calculate.
     */
    private boolean propagationEnabled = true;
    private QuantityIDSet quantitySet;

    private SingleTaskProgressListener navigatorTask;
    private SingleTaskProgressListener coverageTask;
    private SingleTaskProgressListener dataTask;
    private SingleTaskProgressListener smoothTask;
    private SingleTaskProgressListener combinedTask;
    private SingleTaskProgressListener propagatedTask;
    private SingleTaskProgressListener matchTask;
    /**
     * Shared by every estimation session, the propagated model and the proximity estimator.
     */
    private final RandomTable randomSequence;
    private TabuContextMapper tabuMapper;
    private LocationEstimator proximity;
    private static final TrackingProfileConfig DEFAULT_CONFIG = new TrackingProfileConfig();

    /**
     * findTrackingProfile switches to the profile under this key when a measurement carries an
     * infrared quantity.
     */
    private static final Object INFRARED_PROFILE_KEY = "IR";

    static final Logger LOG = Logger.getLogger("com.sellenia.possys.algorithm");

    private SurveyContext propagatedContext;
    private final PropagationSettings settings;

    /**
     * Largest particleCount over all profiles; it is used as the history capacity of each
     * EstimationSession.
     */
    private int maxHistory;
    /**
     * Either the signal model itself or a RouteQuantityTable that merges survey and propagated
     * data, chosen in calculate.
     */
    private QuantityModel quantityProvider;
    private SignalSourceFinder signalSourceFinder;
    private LocalizationTask propagatedModel;
    private AntennaGainService antennaGains;
    private QuantityService quantityService;

    /**
     * Obtains the slot store, the matching model and the first relevance builder from the factory
     * by key. The casts fail at once if the factory returns other types.
     */
    public TrackingAlgorithm(ObjectFactoryService objectFactory, RandomTable randomSequence, PropagationSettings settings) {
        this.settings = settings;
        this.objectFactory = objectFactory;
        this.randomSequence = randomSequence;
        slotStore = (SlotStore)objectFactory.createObject("SlotRelevanceAlgorithm");
        slotMatching = (EstimatorModel) objectFactory.createObject("SlotMatchingAlgorithm");
        RadioMapBuilder builder = (RadioMapBuilder) objectFactory.createObject("RelevanceAlgorithm");
        relevanceBuilders = new RadioMapBuilder[] {builder, new RelevanceLookup(new RelevanceConfig())};
    }

    /**
     * Recomputes maxHistory from scratch on every call. For example, configs with particle counts
     * 200 and 500 give 500, and an empty map gives 0. Every value must be a TrackingProfileConfig,
     * otherwise the loop throws ClassCastException.
     */
    public void setMovementProfiles(Map profiles) {
        this.profiles = profiles;
        maxHistory = 0;
        for (TrackingProfileConfig config : (Collection<TrackingProfileConfig>)profiles.values()) {
            maxHistory = Math.max(maxHistory, config.particleCount);

        }
    }

    public void setMovementConfig(MovementConfig movementConfig) {
        this.movementConfig = movementConfig;
    }

    /**
     * calculate passes this array to EmissionDistributionUpdater, and createTarget stores the
     * index of the matching entry in the window.
     */
    public void setMovementProfileArray(MovementProfile[] movementProfiles) {
        this.movementProfiles = movementProfiles;
    }

    /**
     * calculate creates one pending item per grid for each movement component and passes the grids
     * to the movers.
     */
    public void setSearchGrids(SearchGrid[] searchGrids) {
        this.searchGrids = searchGrids;
    }

    /**
     * Publishes the models built by the last calculate under string keys, mostly wrapped in
     * delegating adapters. slotMatching.setOptions sees the map after its own entry is added but
     * before the model entries below are added. Before calculate runs, the wrapped contexts are
     * null. The last three entries appear only when calculate produced them.
     */
    @Override
    public void applyOptions(HashMap map) {
        if (slotMatching != null) {
            map.put("SlotMatchingAlgorithm", new DelegatingListener(slotMatching));
            slotMatching.setOptions(map);
        }

        map.put("SlotQuantityDataModel", new DelegatingTopologyModel(surveyContext));
        map.put("SlotQuantityDataModel/Smoothed", new DelegatingTopologyModel(smoothedContext));
        map.put("SlotQuantityDataModel/Propagated", new DelegatingTopologyModel(propagatedContext));
        map.put("SlotScanCountModel/Smoothed", new DelegatingQuantityModel(quantityModel));
        map.put("SlotRelevantQuantityModel/Propagated", new DelegatingQuantityProvider(quantityModel));
        map.put("SlotInfoModel/Propagated", new DelegatingQuantityModel(quantityModel));
        map.put("TopologyNavigator", new DelegatingPropagationContext(topologyNavigator));
        map.put("AntennaGainService", antennaGains);
        if (signalSourceFinder != null) {
            map.put("SignalSourceFinder", signalSourceFinder);
        }
        if (propagatedModel != null) {
            map.put("FloorBasedPropagatedSlotModel", propagatedModel);
        }
        if (proximity != null) {
            map.put("ProximityAlgorithm", proximity);
        }
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public void setDebugStreamPool(PrintStreamPool debugStreamPool) {
        this.debugStreamPool = debugStreamPool;
    }

    /**
     * A target counts as valid only while it holds a sample history, which addPoint or
     * buildProblem creates and releaseTarget clears.
     */
    @Override
    public boolean isValid(TrackingListener listener) {
        return listener != null && ((TrackingWindowController)listener).getHistory() != null;
    }

    /**
     * Hands the history's particles back to the owner with no session, then detaches the history
     * and resets the window's timestamp. A null listener is ignored.
     */
    @Override
    public void releaseTarget(TrackingListener listener) {
        if (listener == null) {
            return;
        }
        TrackingWindowController window = (TrackingWindowController)listener;
        SampleHistory history = window.getHistory();
        if (history != null) {
            owner.rebindParticles(history, null);
            window.setHistory(null);
        }
        window.resetTimestamp();
    }

    /**
     * Replaces the matching model with a fresh factory instance built from the smoothed context
     * and quantity model of the last calculate, without progress reporting, so calculate must have
     * run first.
     */
    @Override
    public void awaitCompletion() {
        slotMatching = (EstimatorModel) objectFactory.createObject("SlotMatchingAlgorithm");
        slotMatching.update(smoothedContext, quantityModel);
    }

    /**
     * Registers weighted progress tasks. The propagated and combined tasks exist only when
     * propagation is enabled, so they stay null otherwise. The relevance builders register their
     * own tasks through the manager.
     */
    @Override
    public void setTaskManager(MultiTaskManager manager) {
        navigatorTask = manager.registerTask("Initializing topology navigator", 10.0D);
        coverageTask = manager.registerTask("Smoothing coverage areas", 5.0D);
        dataTask = manager.registerTask("Filling data model", 25D);
        smoothTask = manager.registerTask("Smoothing data model", 25D);
        matchTask = manager.registerTask("Initializing match algorithm", 5D);
        if (propagationEnabled) {
            propagatedTask = manager.registerTask("Propagated data model", 10D);
            combinedTask = manager.registerTask("Combined data model", 5D);
        }

        for(int i = 0; i < relevanceBuilders.length; i++) {
            relevanceBuilders[i].setProgressManager(manager);
        }
    }

    /**
     * Drops references to the previous run's models so they can be collected before calculate
     * builds new ones; System.gc only requests a collection.
     */
    private void releaseModels() {
        topologyNavigator = null;
        serviceInfo = null;
        objectIndex = null;
        zoneIndex = null;
        surveyContext = null;
        propagatedContext = null;
        quantityModel = null;
        smoothedContext = null;
        railComponent = null;
        owner = null;
        proximity = null;
        System.gc();
    }

    @Override
    public void calculate(DiscreteTopologyLike topologyLike, DiscreteTopology topology, AbstractSignalModel signalModel,
        ModelService modelService, SurveyModelService surveyService, EdgeDataSource edgeData,
        CoordinateSystemManager coordinates, NextGenerationRadioChannelInfoProvider channelInfo, List list)
        throws InterruptedException {
        // Clearing first keeps the previous run's models from staying reachable while the new ones
        // are being built.
        releaseModels();
        long t1 = System.currentTimeMillis();
        serviceInfo = new DefaultModelServiceInfo(modelService);
        this.topologyLike = topologyLike;
        this.topology = topology;
        objectIndex = new ObjectIndex(topologyLike);
        zoneIndex = new ZoneIndex(topologyLike);
        // When the settings or snapshot are null, modelProvider and modelParameters keep the
        // values from an earlier run.
        if (topologyLike.getSettings() != null) {
            modelProvider = topologyLike.getSettings().getContext();
        }
        if (topologyLike.getSnapshot() != null) {
            modelParameters = topologyLike.getSnapshot().getParameters();
        }
        quantitySet = null;
        LOG.debug("Creating topology navigator...");
        long t1i = System.currentTimeMillis();
        // Route table limited by settings.navigationDistance; later stages share it: the
        // likelihood builder, the smoother and the navigator-based movers.
        topologyNavigator = new RouteTable(topology, settings.navigationDistance, navigatorTask, list);
        long t1f = System.currentTimeMillis();
        LOG.debug("Topology navigator READY! (" + (t1f - t1i) + " ms)");

        long t2i = t1f;
        quantityService = signalModel.getQuantityService();

        long t2ii = t1f;
        LOG.debug("Creating calibrated quantity data model...");
        // dataTask is dereferenced unconditionally, so setTaskManager must have been called.
        dataTask.taskStarted();
        SurveyDataManager dataManager = (SurveyDataManager) objectFactory.createObject("SurveySlotValueVectorStream");
        surveyContext = new SurveyRadioMapBuilder(topology, topologyLike, signalModel,
            signalModel.getQuantityService(), modelService, surveyService, dataManager);
        dataTask.taskCompleted();
        long t2iif = System.currentTimeMillis();
        LOG.debug("Quantity Data Model READY! (" + (t2iif - t2ii) + " ms)");

        long t2ii2 = t2iif;
        // Resetting these means applyOptions does not publish models from an earlier run when the
        // propagated branch is skipped this time.
        propagatedContext = null;
        boolean hasPropagatedModel = false;
        propagatedModel = null;
        antennaGains = null;
        signalSourceFinder = null;

        SurveyContext contextSource;
        // The propagated branch needs three things: propagation enabled, at least one physical
        // signal source position, and a coordinate system manager.
        if (propagationEnabled &&
            modelService.allPhysicalSignalSourcePositions().hasNext() &&
            coordinates != null) {
            t2ii2 = t2iif;
            LOG.debug("Creating propagated quantity data model...");
            antennaGains = new AntennaGainRegistry();
            antennaGains.initialize(modelService);
            propagatedModel = (LocalizationTask) PositioningSystemFactory.getObjectFactoryService().createObject("PropagatedSlotModel");
            propagatedModel.execute(topology, topologyLike, signalModel.getQuantityService(), modelService,
                serviceInfo, propagatedTask, edgeData, coordinates, antennaGains, channelInfo, settings.airAbsorption,
                randomSequence);
            propagatedContext = propagatedModel;
            t2iif = System.currentTimeMillis();
            LOG.debug("Propagated Data Model READY! (" + (t2iif - t2ii2) + " ms)");

            // The combined table is used both as the quantity provider and as the source context
            // for smoothing, so the later stages see survey and propagated data together.
            RouteQuantityTable routeTable = new RouteQuantityTable(signalModel, surveyContext, propagatedModel, combinedTask);
            quantityProvider = routeTable;
            contextSource = routeTable;
            hasPropagatedModel = true;
        } else {
            // Without propagation, propagatedContext still gets a SlotModel, so later code
            // receives a non-null context, while quantities come straight from the signal model
            // and smoothing starts from the raw survey context.
            propagatedContext = new SlotModel(topology, signalModel.getQuantityService());
            quantityProvider = signalModel;
            contextSource = surveyContext;
        }
        t2iif = System.currentTimeMillis();
        LOG.debug("Quantity Data Model READY! (" + (t2iif - t2ii2) + " ms)");

        // Zero-centred kernel of width settings.fillWeightKernel, shared by the relevant-quantity
        // builder and the smoother.
        GaussianKernel kernel = new GaussianKernel(0.0D, settings.fillWeightKernel);
        LOG.debug("Creating relevant quantity model...");
        quantityModel = new SlotLikelihoodBuilder(quantityProvider, topologyNavigator, settings.coverageMargin,
            settings.fillDistance, kernel, coverageTask);
        long t2iif2 = System.currentTimeMillis();
        LOG.debug("Relevant quantity model READY! (" + (t2iif2 - t2ii2) + " ms)");

        long t2ii3 = t2iif2;
        smoothedContext = new SlotPositionEstimator(contextSource, signalModel.getQuantityService(),
            quantityModel, topologyNavigator, settings.fillDistance,
            kernel, smoothTask);
        // Delta filling runs only for a positive iteration count. The radio finder takes
        // precedence and one estimator then replaces smoothedContext, quantityModel and
        // signalSourceFinder. Without it, a propagated model wraps smoothedContext in a
        // SlotQuantityEstimator. If neither applies, the kernel-smoothed context stays.
        if (settings.deltaFillingIterations > 0) {
            if (settings.useRadioFinder) {
                RadioSourceEstimator estimator = new RadioSourceEstimator(surveyContext, smoothedContext, propagatedContext,
                    topologyLike, quantityModel.getQuantityService(), quantityModel, coordinates,
                    settings.deltaFillingIterations, smoothTask);
                smoothedContext = estimator;
                quantityModel = estimator;
                signalSourceFinder = estimator;
            } else if (hasPropagatedModel) {
                smoothedContext = new SlotQuantityEstimator(surveyContext, smoothedContext, propagatedContext,
                    signalModel.getQuantityService(), quantityProvider, settings.deltaFillingIterations,
                    smoothTask);
            }
        }
        // Overrides every choice above, even after the radio finder ran, by going back to the raw
        // survey context and the signal model; signalSourceFinder keeps any estimator set above.
        if (settings.useRawDataModel) {
            System.err.println("Using raw models");
            smoothedContext = surveyContext;
            quantityModel = signalModel;
        }

        t2iif2 = System.currentTimeMillis();
        LOG.debug("Quantity Data Model READY! (" + (t2iif2 - t2ii3) + " ms)");

        long t2ii4 = t2iif2;
        // Global shared series from the factory; every calculate adds the current smoothed context
        // to it as a sample.
        importance = (DoubleSeries) objectFactory.getSharedObject("QuantityImportance", ObjectFactoryService.SharingLevel.GLOBAL);
        importance.addSample(smoothedContext);
        if (settings.useImportance) {
            LOG.debug("Initializing Quantity Correlations...");
            LocationWeightedInitializer initializer = new LocationWeightedInitializer(topologyLike, smoothedContext, quantityProvider,
                settings.fullGainCount, settings.extraQuantityGain);
            long t2iif4 = System.currentTimeMillis();
            LOG.debug("Quantity correlations READY! (" + (t2iif4 - t2ii4) + " ms)");
            t2ii4 = t2iif4;
        }

        LOG.debug("Initializing Match Algorithm...");
        // Matching is initialized from the final smoothed context and quantity model, after every
        // override above, and the rail and zone probability functions built below wrap this
        // instance.
        slotMatching.updateWithProgress(smoothedContext, quantityModel, this.matchTask);
        long t2iif3 = System.currentTimeMillis();
        LOG.debug("Match Algorithm READY! (" + (t2iif3 - t2ii4) + " ms)");

        long t2ii5 = t2iif3;
        LOG.debug("Initializing Relevance Algorithm...");
        // Each relevance builder indexes slots over the final smoothed context.
        for(int i = 0; i < relevanceBuilders.length; i++) {
            relevanceBuilders[i].buildSlots(topologyLike, smoothedContext);
        }
        slotStore.setTopology(topology);
        long t2iif5 = System.currentTimeMillis();
        LOG.debug("Relevance Algorithm READY! (" + (t2iif5 - t2ii5) + " ms)");

        long t2ii6 = t2iif5;

        ArrayList list1 = new ArrayList();


        // One tabu mapper, built from the model service and topology, is the comparator for both
        // the rail mover and the zone allocator.
        tabuMapper = new TabuContextMapper();
        tabuMapper.assignTabus(modelService, topology);

        // useNavigator selects route-aware movers that use the topology navigator and movement
        // config; otherwise random-walk movers are used.
        if (settings.useNavigator) {
            mover = new RailMoveSearch(topology, topologyNavigator, slotStore, searchGrids, objectIndex, movementConfig);
        } else {
            mover = new RandomWalkMover(topology, slotStore, searchGrids, objectIndex);
        }
        mover.setComparator(tabuMapper);
        railProbability = new RailProbabilityFunction(slotMatching);

        // One item per search grid with equal weight 1/n; for example, 4 grids give 0.25 each.
        // With no grids the array is empty.
        PendingItem[] pendingItems = new PendingItem[searchGrids.length];
        for (int i = 0; i < pendingItems.length; i++) {
            pendingItems[i] = new PendingItem(mover, railProbability, 1.0D / pendingItems.length);
        }
        // Both the rail and zone groups are built with the same 0.5 argument.
        railComponent = new SlotGroup(pendingItems, 0.5D);
        list1.add(railComponent);

        if (settings.useNavigator) {
            zoneAllocator = new ZoneTransition(topology, topologyNavigator, slotStore, searchGrids, zoneIndex, movementConfig);
        } else {
            zoneAllocator = new RandomWalkTransition(topology, slotStore, searchGrids, zoneIndex);
        }
        zoneAllocator.setComparator(tabuMapper);
        zoneProbability = new ZoneProbabilityCalculator(slotMatching);
        pendingItems = new PendingItem[searchGrids.length];
        for (int i = 0; i < pendingItems.length; i++) {
            pendingItems[i] = new PendingItem(zoneAllocator, zoneProbability, 1.0D / pendingItems.length);
        }

        zoneComponent = new SlotGroup(pendingItems, 0.5D);
        list1.add(zoneComponent);
        // Order is rail then zone, matching the sector order mover, zoneAllocator set in getState.
        components = (SlotGroup[])list1.toArray(new SlotGroup[list1.size()]);

        // Both owner variants receive the same components, splitter and emission updater.
        if (settings.experimental) {
            owner = new ReplicatingResampler(components, new RailZoneSplitter(topology, slotStore),
                new EmissionDistributionUpdater(movementProfiles, searchGrids));
        } else {
            owner = new Owner(components, new RailZoneSplitter(topology, slotStore),
                new EmissionDistributionUpdater(movementProfiles, searchGrids));
        }

        // propagatedTask is passed as is and is null when propagation was disabled at
        // setTaskManager time.
        proximity = (LocationEstimator)objectFactory.createObject("ProximityAlgorithm");
        proximity.estimate(randomSequence, serviceInfo, signalModel.getQuantityService().getMutualQuantitySupport(),
            topology, topologyLike, propagatedTask, edgeData, coordinates, channelInfo, settings.airAbsorption);

        if (debugStreamPool != null) {
            try {
                // Dumps the quantity model, then slot histograms for the raw, propagated and
                // filled contexts, then the topology. Any failure stops the remaining dumps.
                MapExporter.export(quantityModel, "", debugStreamPool);
                HistogramExporter.exportSlotHistograms(surveyContext, "raw", debugStreamPool);
                if (propagatedContext != null) {
                    HistogramExporter.exportSlotHistograms(propagatedContext, "propag", debugStreamPool);
                }
                HistogramExporter.exportSlotHistograms(smoothedContext, "filled", debugStreamPool);
                TopologyDumper.writeTopology(topology, debugStreamPool);


            } catch (Exception ex) {
                // debug dumps are best-effort
            }
        }

        long t2 = System.currentTimeMillis();
        LOG.debug("Tracking algorithm ready, total initialize time: " + (t2 - t1) + " ms");
    }

    @Override
    public CalculationState getState() {
        // Each state gets its own session sized by maxHistory and the slot count;
        // setMovementProfiles and calculate must both have run.
        EstimationSession c = new EstimationSession(maxHistory, topology.getSlotCount(), randomSequence);

        // sampleCount + 1 snapshots; for example, sampleCount 3 gives 4 components.
        SampleAccumulator[] ts = new SampleAccumulator[sampleCount + 1];
        for(int i = 0; i < ts.length; i++) {
            ts[i] = owner.createSnapshot(c);
        }
        c.setComponents(ts);
        // Session wiring: the sectors are the rail mover and the zone allocator, followed by the
        // matching state, one model per relevance builder, the slot store state and a proximity
        // result.
        c.setSectors(new RecomputeStep[] {mover, zoneAllocator});
        c.setState(slotMatching.getModelState());
        ReadOnlyMarker[] markers = new ReadOnlyMarker[relevanceBuilders.length];
        for(int i = 0; i < markers.length; i++) {
            markers[i] = relevanceBuilders[i].getModel();
        }
        c.setEntries(markers);
        c.setConfig(slotStore.getState());
        c.setListener(proximity.createResult());
        return new TrackingState(c, topology.getSlotCount());
    }

    @Override
    public TrackingListener createTarget(TargetObjectInfo info) {
        // Profiles are keyed by the upper-case movement profile name. With no target info or no
        // profile name the "SLOW" key is used, and DEFAULT_CONFIG applies when the key is absent.
        TrackingProfileConfig config = (TrackingProfileConfig) profiles.get(info != null && info.getMovementProfile() != null ? info.getMovementProfile().toUpperCase() : "SLOW");
        if (config == null) {
            config = DEFAULT_CONFIG;
        }
        // The window starts with the matching model's estimate for this target.
        TrackingWindowController window = new TrackingWindowController(config);
        window.setEstimate(slotMatching.getTargetEstimate(info));
        // The movement profile index is looked up only when the config asks for it and target info
        // exists.
        if (config.useMovementProfile && info != null) {
            String movementProfile = info.getMovementProfile();
            // A null or empty profile name falls back to settings.defaultMovementProfile when one
            // is set.
            if ((movementProfile == null || movementProfile.length() == 0) && settings.defaultMovementProfile != null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Movement profile not specified for target " + info.getTargetObjectID() + ", using default " + settings.defaultMovementProfile);
                }
                movementProfile = settings.defaultMovementProfile;
            }
            if (movementProfile != null) {
                String s = movementProfile.toLowerCase();
                // The loop does not stop at a match, so the last matching name wins. With no match
                // the window keeps its previous index.
                for (int i = 0; i < movementProfiles.length; i++) {
                    if (movementProfiles[i].getName().equalsIgnoreCase(s)) {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("Target " + info.getTargetObjectID() + " using movement profile " + movementProfiles[i].getName() + " (id=" + i + ")");

                        }

                        window.setLastIndex(i);
                    }
                }
            }
        }

        return window;
    }

    @Override
    public boolean addPoint(long time, MapPoint point, TrackingListener listener, CalculationState state) {
        TrackingWindowController window = (TrackingWindowController)listener;
        TrackingProfileConfig config = window.getSource();
        EstimationSession c =  ((TrackingState) state).getEstimator();
        // The session works on the movement profile chosen in createTarget.
        c.setCurrentIndex(window.getLastIndex());
        ValueSetter setter = c.getState();
        LocationCallback callback = c.getConfig();

        // A snapshot, when present, turns the point into a zone measurement. Otherwise the
        // settings resolve the point to a rail location.
        ZoneLocation measurement = topologyLike.getSnapshot() != null ? topologyLike.getSnapshot().createModel(point, modelParameters) : null;

        if (measurement != null) {
            slotStore.setFromEdgeSet(measurement, callback);
            slotMatching.applyRegion(measurement, setter);
        } else {
            RailLocation2 location = topologyLike.getSettings().resolve(point, modelProvider);
            // Returns false before touching the history when the point cannot be resolved or the
            // model provider is invalid.
            if (location == null || !modelProvider.isValid()) {
                return false;
            }
            slotStore.setFromRegion(location, callback);
            slotMatching.applyLocation(location, setter);
        }

        // Particles from any earlier history go back to the owner, and the known point then starts
        // a fresh history.
        SampleHistory d = window.getHistory();
        if (d != null) {
            owner.rebindParticles(d, c);
        }

        d = new SampleHistory();
        window.setHistory(d);

        // The head is read before the add, so the window covers exactly the one entry added next.
        int head = d.getHead();

        // The point is recorded with a sample count of 0.
        d.add(time, 0);

        c.setTimestamp(time);
        c.setWindow(head, 1);
        owner.step(config.particleCount, d, c, window.getSource().baseConfig);

        window.setLastTimestamp(time);
        // Inclusive bound, so up to backwardRecursion + 1 components are propagated, clamped to
        // the components the session holds.
        for(int i = 0; i <= Math.min(c.getComponentCount() - 1, config.baseConfig.backwardRecursion); i++) {
            owner.propagateFromSnapshot(c.getComponent(i), d, c, i, config.baseConfig);
        }
        return true;
    }

    @Override
    public boolean addPointAt(long time, MapPoint point, double x, double y, TrackingListener listener, CalculationState state) {
        TrackingState tracking = (TrackingState) state;
        // x is scaled by the map's pixels per metre while y is passed unchanged. The coverage is
        // stored in the state, where buildQuantityProblem later applies it; the call always
        // returns true.
        double mapPixelsPerMeter = serviceInfo.getMapPixelsPerMeter(point.getMapId());
        GaussianCoverage rr = new GaussianCoverage(point, x * mapPixelsPerMeter, y);
        tracking.addEntry(rr);
        return true;
    }

    /**
     * Delegates to the proximity result that getState stored in the session.
     */
    @Override
    public void processAll(Iterator iterator, QualityTracker tracker, CalculationState state) {
        ((TrackingState)state).getEstimator().getListener().update(iterator, tracker);
    }

    /**
     * Coordinate input is never accepted here.
     */
    @Override
    public boolean addCoordinates(long time, double x, double y, TrackingListener listener, CalculationState state) {
        return false;
    }

    /**
     * Scalar value input is never accepted here.
     */
    @Override
    public boolean addValue(long time, double value, TrackingListener listener, CalculationState state) {
        return false;
    }

    @Override
    public PositioningProblem createProblem(TrackingListener listener, IndexedItems routeInput, TimeSeries2 sink,
        CalculationState state) {
        // Uses quantitySet, which calculate resets to null.
        return createProblemForQuantities(listener, routeInput, sink, quantitySet, state);
    }

    @Override
    public PositioningProblem createProblemForQuantities(TrackingListener listener, IndexedItems routeInput,
        TimeSeries2 sink, QuantityIDSet set, CalculationState state) {
        // buildQuantityProblem returns null on every path, so buildProblem always runs after it.
        PositioningProblem problem = buildQuantityProblem(listener, routeInput, sink, set, state);
        if (problem != null) {
            return problem;
        } else {
            return buildProblem(listener, routeInput, sink, state);
        }
    }

    /**
     * Only prepares per-session data. With no coverage entries, it prepares matching from the
     * route input and the window estimate, and builder 0 fills relevance entry 0. With entries, it
     * switches the store to entry 1 and clears entry 0. It then applies each coverage marker and
     * marks every slot of the involved maps whose mean matching value exceeds
     * settings.minimumProbability.
     */
    public PositioningProblem buildQuantityProblem(TrackingListener listener, IndexedItems routeInput, TimeSeries2 sink,
        QuantityIDSet set, CalculationState state) {

        TrackingWindowController window = (TrackingWindowController) listener;
        TrackingState tracking = (TrackingState)state;
        EstimationSession c = tracking.getEstimator();
        ValueSetter setter = c.getState();
        LocationCallback callback = c.getConfig();

        if (tracking.getEntries().isEmpty()) {
            slotMatching.prepare(routeInput, set, window.getEstimate(), setter);
            relevanceBuilders[0].computeQuantities(routeInput, set, c.getEntries()[0], slotStore, callback);
        } else {
            setter.setCount(1);
            slotStore.setEntry(1, callback);
            slotStore.clearEntry(0, callback);
            for(GaussianCoverage k : (ArrayList<GaussianCoverage>)tracking.getEntries()) {
                slotMatching.applyMarker(k, setter);
            }

            for(Long mapKey : (Set<Long>)tracking.getMapIds()) {

                ModelParameters record = topologyLike.findByTime(mapKey.longValue());
                // Map keys with no record are skipped.
                if (record != null) {
                    short mapId = record.getIndex();
                    for(int i = 0; i < topology.getMapSlotCount(mapId); i++) {
                        Slot nthMapSlot = topology.getNthMapSlot(mapId, i);
                        if (slotMatching.getMeanValue(nthMapSlot.getID(), 0, setter) > settings.minimumProbability) {
                            slotStore.setSlot(0, nthMapSlot.getID(), callback);
                        }
                    }
                }
            }
        }

        return null;
    }

    public PositioningProblem buildProblem(TrackingListener listener, IndexedItems routeInput, TimeSeries2 sink,
        CalculationState state) {

        TrackingWindowController window = (TrackingWindowController) listener;
        // May switch to the IR profile for this call only; the window keeps its own profile.
        TrackingProfileConfig config = findTrackingProfile(window, routeInput);
        ParticleFilterConfig particle = config.baseConfig;

        EstimationSession c = ((TrackingState)state).getEstimator();
        c.setSink(sink);
        c.setCurrentIndex(window.getLastIndex());
        // NaN clears the distance and threshold values left by an earlier call.
        c.minDistance = Double.NaN;
        c.maxDistance = Double.NaN;
        c.thresholdValue = Double.NaN;

        SampleHistory d = window.getHistory();
        boolean reset = (d == null);
        // routeInput must hold at least one item; the last item's time becomes the window's new
        // timestamp.
        long lastTime = routeInput.getItem(routeInput.getCount() - 1).getTime();

        // Occasional profiles return particles and start a fresh history on every call, so they
        // never reuse history.
        if (config.occasional) {
            if (d != null) {
                owner.rebindParticles(d, c);
            }
            d = null;
            reset = true;
        }

        if (reset) {
            d = new SampleHistory();
            window.setHistory(d);
        }

        // The head is read before appending, so the session window spans exactly this call's
        // routeInput items.
        int head = d.getHead();
        for(int i = 0; i < routeInput.getCount(); i++) {
            QuantityVector x = routeInput.getItem(i);
            d.add(x.getTime(), x.getSampleCount());
        }

        c.setTimestamp(window.getTimestamp());
        c.setWindow(head, routeInput.getCount());

        // Defaults of scale 2 and decay 0.5; only the time-gap branch below changes them.
        c.setScale(2.0D);
        c.decayRate = 0.5D;

        if (reset) {
            owner.step(config.particleCount, d, c, particle);
            c.decayRate = 0.5D;
        } else {
            double doubleValue;
            // A non-positive best-before time, or input older than the last timestamp, gives zero
            // history belief. NaN fails the <= 0 test, so NaN reaches the next case and keeps full
            // belief.
            if (config.historyBestBeforeTime <= 0.0D || lastTime < window.getTimestamp()) {
                doubleValue = 0.0D;
                c.decayRate = 0.5D;
            } else if (Double.isNaN(config.historyBestBeforeTime)) {
                doubleValue = particle.historyBelief;
                c.decayRate = 0.5D;
            } else {
                // Gap in seconds. For example, a branching interval of 2 and a gap of 4 give scale
                // 2^2 = 4 and decay 1 - 2^-2 = 0.75.
                double d2 = ((double) lastTime - window.getTimestamp()) / 1000.0D;
                c.setScale(Math.pow(2.0, d2 / config.branchingInterval));
                c.decayRate = 1.0D - Math.pow(2.0, -(d2 / config.branchingInterval));
                if (d2 <= config.historyBestBeforeTime) {
                    doubleValue = particle.historyBelief;
                } else {
                    // belief decays towards the minimum once the gap exceeds the best-before time
                    double d3 = (d2 - config.historyBestBeforeTime) / config.historyBestBeforeTime;
                    doubleValue = particle.minHistoryBelief + (particle.historyBelief - particle.minHistoryBelief)
                        * Math.exp(-d3 * d3);

                }
            }
            owner.stepScaled(config.particleCount, doubleValue, d, c, particle);
        }

        window.setLastTimestamp(lastTime);
        // Components are released before the propagation loop below reads them.
        c.releaseComponents();

        // With no pending time, propagation reaches backwardRecursion. Otherwise it reaches far
        // enough back to cover the pending entry, for example index 5 with recursion 2 gives 5,
        // and is then clamped to the session's component count.
        int i2 = (d.getPending() < 0L) ? particle.backwardRecursion : Math.max(d.findIndex(d.getPending()), particle.backwardRecursion);

        int min = Math.min(c.getComponentCount() - 1, i2);
        for(int i3 = 0; i3 <= min; i3++) {
            owner.propagateFromSnapshot(c.getComponent(i3), d, c, i3, particle);
        }
        return null;
    }

    /**
     * Returns the IR profile as soon as any marked quantity in any item is infrared. With no IR
     * profile, or no infrared quantity, it returns the window's own config.
     */
    private TrackingProfileConfig findTrackingProfile(TrackingWindowController window, IndexedItems routeInput) {
        TrackingProfileConfig config = (TrackingProfileConfig)profiles.get(INFRARED_PROFILE_KEY);
        if (config == null) {
            return window.getSource();
        }
        for(int i = 0; i < routeInput.getCount(); i++) {
            QuantityVector x = routeInput.getItem(i);
            for(int i2 = 0; i2 < x.getMarkedCount(); i2++) {
                int marked = x.getMarked(i2);
                if (quantityService.getInfraredQuantitySupport().isInfraredQuantity(marked)) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Changed to IR tracking profile");
                    }
                    return config;
                }
            }
        }
        return window.getSource();
    }

    /**
     * Without a history, no point can match. share divides the history mode evenly among the
     * points, for example mode 100 over 4 points gives 25.0. The sampler increments the
     * one-element counter array. An empty ps makes share infinite rather than throwing, since the
     * division is in double.
     */
    @Override
    public int countMatches(TrackingListener listener, TaggedMapPoint[] ps) {
        SampleHistory d = ((TrackingWindowController)listener).getHistory();
        if (d == null) {
            return 0;
        }
        double share = (double) d.getMode() / ps.length;
        int[] counter = {0};
        d.matchesAll(new ParticleSampler(this, share, counter, ps));
        return counter[0];
    }

    /**
     * The lookup in the state is cleared at every call, so results never carry over between
     * targets.
     */
    @Override
    public void analyzeState(TrackingListener listener, PositioningStateAnalyzer analyzer, CalculationState state) {

        TrackingWindowController window = (TrackingWindowController) listener;
        TrackingState tracking = (TrackingState)state;
        EstimationSession c = tracking.getEstimator();
        DoubleLookup lookup = tracking.getLookup();
        lookup.clear();

        SampleHistory d = window.getHistory();
        IntLookup lookup1 = c.getLookup();
        ValueSetter setter = c.getState();
        LocationCallback callback = c.getConfig();

        if (d != null) {
            // Hypotheses are read from the target's particles; without a history, only the
            // relevant-slot pass below runs.
            d.matchesAll(new HypothesisAnalyzer(this, c, lookup1, lookup, analyzer, d));
        }

        // Each marked slot with a non-NaN probability is reported.
        for(int i = 0; i < lookup.getMarkedCount(); i++) {
            int marked = lookup.getMarked(i);
            double lookupValue = lookup.lookupValue(marked);
            if (!Double.isNaN(lookupValue)) {
                analyzer.analyzeSlotProbability(marked, lookupValue);
            }
        }

        // Walks the relevant slots of store entry 0, using the value of countRange as the slot ID.
        // Matching probability is reported for slots the hypotheses marked, or for all of them
        // when forceMatchingForAllRelevantSlots is set, and NaN values are skipped.
        for(int i = 0; i < slotStore.countAll(0, callback); i++) {
            int slot = slotStore.countRange(0, i, callback);
            if (settings.forceMatchingForAllRelevantSlots || lookup.hasMark(slot)) {
                double value = slotMatching.getMeanValue(slot, 0, setter);
                if (!Double.isNaN(value)) {
                    analyzer.analyzeSlotMatchingProbability(slot, value);
                }
            }
        }
    }
}
