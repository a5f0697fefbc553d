/*
 * Keeps the shared state that named visualizations draw on, and rebuilds that state whenever a
 * positioning system is applied. A name-to-object map of modules is refilled from the positioning
 * system plus local caches, resolvers, wizards and visualizers, then handed to every cached
 * visualization. Visualizations are created once per name through the object factory. Named switch
 * values fan out to listener collections keyed by switch name, and each visualization is
 * subscribed only to the switches whose name sets contain its name. reset builds a new positioning
 * system and applies it twice, first with the internal model service and then with the caller's;
 * analyze reads statistics from the shared accuracy cache and remaps them when a floor-based
 * coordinate system is in use.
 */
package com.sellenia.visualization.administration;

import com.sellenia.routing.ModelMapRegistry;
import com.sellenia.routing.LongLookupTable;
import com.sellenia.routing.DefaultCoordinateSystemManager;
import com.sellenia.routing.DiscreteTopologyLike;
import com.sellenia.routing.SurveyContext;
import com.sellenia.factory.ObjectFactory;
import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.SurveyService;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.analysis.DefaultModelServiceInfo;
import com.sellenia.positioning.analysis.ErrorVector;
import com.sellenia.positioning.analysis.PositioningAccuracyAnalysisCache;
import com.sellenia.positioning.analysis.PositioningAccuracyStatistics;
import com.sellenia.positioning.analysis.PositioningAccuracyStatisticsImp;
import com.sellenia.positioning.analysis.PositioningMode;
import com.sellenia.positioning.analysis.imp.DualModePositioningAccuracyAnalysisCache;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic;
import com.sellenia.positioning.estimate.imp.MapPointHypothesis;
import com.sellenia.positioning.model.filter.FilteredModelService;
import com.sellenia.positioning.model.filter.FloorBasedModelService;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.survey.SurveyModel;
import com.sellenia.positioning.model.survey.SurveyModelService;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.imp.QuantityIDSetImp;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.quantity.service.SignalStrengthQuantitySupport;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.positioning.system.factory.PositioningSystemFactory;
import com.sellenia.progress.MultiTaskProgressListener;
import com.sellenia.util.collections.ConcurrentlyModifiableCollection;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.DataRateSetup;
import com.sellenia.visualization.InterestRegion;
import com.sellenia.visualization.ModuleBasedVisualization;
import com.sellenia.visualization.NextGenerationVisualization;
import com.sellenia.visualization.NullNextGenerationVisualization;
import com.sellenia.visualization.Quality;
import com.sellenia.visualization.Requirements;
import com.sellenia.visualization.SwitchListener;
import com.sellenia.visualization.SwitchValueChangedListener;
import com.sellenia.visualization.VisualizationContentChangedListener;
import com.sellenia.visualization.VisualizationProgress;
import com.sellenia.visualization.VisualizationVariables;
import com.sellenia.visualization.capacity.TrafficProfile;
import com.sellenia.coverage.PositioningErrorCache;
import com.sellenia.coverage.VectorCache;
import com.sellenia.coverage.ModuleFactory;
import com.sellenia.coverage.RankedItem;
import com.sellenia.coverage.HypothesisCache;
import com.sellenia.coverage.FirstMatchCombiner;
import com.sellenia.coverage.TopologyOverlay;
import com.sellenia.coverage.AreaCache;
import com.sellenia.coverage.SignalQualityEstimator;
import com.sellenia.coverage.TopologyUpdater;
import com.sellenia.routing.MultiTaskProgressManager;
import com.sellenia.coverage.NthStrongestRoamingLogic;
import com.sellenia.coverage.RangeLocator;
import com.sellenia.coverage.BoundaryRangeLocator;
import com.sellenia.coverage.VisualizationDelegate;
import com.sellenia.coverage.SwitchValueClosure;
import com.sellenia.coverage.VisualizationProgressClosure;
import com.sellenia.coverage.ActiveQuantitiesClosure;
import com.sellenia.coverage.ListenerNotifyClosure;
import com.sellenia.coverage.InterestRegionUpdateClosure;
import com.sellenia.coverage.VisualizationModelService;
import com.sellenia.coverage.PssidRangeResolver;
import com.sellenia.coverage.MaximumDataRateRoamingLogic;
import com.sellenia.coverage.ConfigurableBase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;
import org.apache.log4j.Logger;

/**
 * Each new visualization's range listener goes into the inherited listeners collection. All other
 * state lives here and is shared by the synchronized apply, refresh and reset paths.
 */
public class DefaultVisualizationManager extends DefaultRangeManager
    implements VisualizationManager
{
    /**
     * When true, setSurveysOfInterest refreshes both vector caches and points the accuracy cache
     * at the test cache. When false, only the ping manager hears about the surveys.
     */
    private boolean surveyCachingEnabled = true;
    /**
     * Model service backed by this manager; reset initializes and applies each new positioning
     * system with it before doing the same with the caller's service.
     */
    private ModelService defaultModelService = new VisualizationModelService(this);

    /**
     * Debug output reports the reset of visualizations and the timing of vector caching and of a
     * full ready apply.
     */
    public static final Logger logger = Logger.getLogger("com.sellenia.visualization");

    /**
     * Comes from a floor-based model service; it is given to the area cache setup and published in
     * modules as "EssMapIdLookUpTable".
     */
    private LongLookupTable essMapTopologyInfo;
    /**
     * Only visualizations created under one of these names join the requirements listeners.
     */
    private TreeSet requirementListenerNames = new TreeSet();

    private TopologyUpdater detailsVisualizer;
    private TopologyUpdater overviewVisualizer;
    private TopologyUpdater contextVisualizer;

    private final TreeSet failReasonNames = new TreeSet();
    private final TreeSet percentagePingLossNames = new TreeSet();
    /**
     * Sets such as this one list the visualization names that should follow one switch.
     * registerVisualizationSwitches tests a newly created visualization's name against each set
     * and subscribes it once for every set that contains the name, so a name in several sets
     * follows several switches.
     */
    private final TreeSet minimumDataRateNames = new TreeSet();
    private final TreeSet networkLoadNames = new TreeSet();
    private final TreeSet signalStrengthLowerBoundNames = new TreeSet();
    private final TreeSet nthStrongestApNames = new TreeSet();
    private final TreeSet signalsAtChannelNames = new TreeSet();
    private final TreeSet noiseAtChannelNames = new TreeSet();
    private final TreeSet extrapolationModeNames = new TreeSet();
    private final TreeSet dataRatesNames = new TreeSet();
    private final TreeSet conversionFunctionNames = new TreeSet();
    private final TreeSet positioningCacheNames = new TreeSet();
    private final TreeSet adapterWlanBandNames = new TreeSet();
    private final TreeSet selectedAccessPointsNames = new TreeSet();
    private final TreeSet useMeasuredNoiseNames = new TreeSet();
    /**
     * Quantity id numbers for the access points last passed to setAccessPointsOfInterest; it is
     * cleared and refilled on each ready call, then copied into activeQuantityIds.
     */
    private TreeSet accessPointQuantityIds = new TreeSet();

    /**
     * Placed in the combiner below and also published in modules as "dataRateRoamingLogic".
     */
    private RankedItem dataRateRoamingLogic = new MaximumDataRateRoamingLogic(1);

    /**
     * Published in modules as "nthStrongestRoamingLogic", but unlike the data-rate logic it is not
     * put in the combiner that the network quantity calculator receives.
     */
    private RankedItem nthStrongestRoamingLogic =  new NthStrongestRoamingLogic(2);

    /**
     * Field initializers run in textual order, so this one depends on dataRateRoamingLogic being
     * declared above it. Moving it higher would put null into the array.
     */
    private ModuleFactory roamingLogics =
        new FirstMatchCombiner(new RankedItem[]{ dataRateRoamingLogic });

    /**
     * The three resolvers are published in modules under their field names; the pssid and bssid
     * entries are two separate PssidRangeResolver instances.
     */
    private RangeLocator defaultRangeResolver = new BoundaryRangeLocator();
    private RangeLocator pssidRangeResolver = new PssidRangeResolver();
    private RangeLocator bssidRangeResolver = new PssidRangeResolver();

    /**
     * Seeded into modules at construction and subscribed directly to the selectedAccessPoints and
     * myAccessPoints switches in initSwitchListenerMaps.
     */
    private QuantityIdManager quantityIdManager = new DefaultQuantityIdManager();

    /**
     * Built in the constructor around the roaming-logic combiner; setTrafficProfile and
     * getTrafficProfile pass straight through to it.
     */
    private SignalQualityEstimator networkQuantityCalculator;

    /**
     * Current value of each named switch. The map itself is published as the
     * "visualizationSwitchVariables" module, so holders of the module map see later changes
     * without being handed a new map.
     */
    private HashMap switchValues = new HashMap();
    /**
     * Switch name to listener collection. Only names given a collection in initSwitchListenerMaps
     * can gain listeners; setSwitchValue and addSwitchListener skip any other name.
     */
    private HashMap switchListeners = new HashMap();
    /**
     * Each notify method walks one of these collections with forEachElement and a closure built
     * around this manager.
     */
    private ConcurrentlyModifiableCollection interestRegionListeners =
        new ConcurrentlyModifiableCollection();
    private ConcurrentlyModifiableCollection activeQuantityListeners =
        new ConcurrentlyModifiableCollection();
    private ConcurrentlyModifiableCollection visualizationProgressListeners =
        new ConcurrentlyModifiableCollection();
    private ConcurrentlyModifiableCollection requirementsListeners =
        new ConcurrentlyModifiableCollection();

    /**
     * Creates visualizations by name in getOrCreateVisualization.
     */
    private ObjectFactoryService objectFactory;

    /**
     * Reset on every apply and set up again from floor-based topology info;
     * transformErrorVectorsToLocalCoordinateSystem reads slot map ids and a coordinate system from
     * it.
     */
    private AreaCache awtAreaCache = new AreaCache();

    /**
     * Test and training vector caches: both are reset by an unready apply, initialized from a
     * ready system, and fed survey sets by setSurveysOfInterest. The test cache also backs the
     * accuracy cache.
     */
    private VectorCache testVectorCache = new TopologyOverlay();
    private VectorCache trainVectorCache = new TopologyOverlay();

    /**
     * Used by analyze and wrapped by the hypothesis cache below; the constructor subscribes it to
     * the qualityThreshold switch.
     */
    private PositioningAccuracyAnalysisCache positioningAccuracyCache =
        new DualModePositioningAccuracyAnalysisCache();

    /**
     * Must stay declared after positioningAccuracyCache, because this initializer reads that field
     * and would get null if the order were swapped.
     */
    private HypothesisCache hypothesisCache =
        new PositioningErrorCache(positioningAccuracyCache);

    /**
     * Replaced by reset and by applyPositioningSystem. analyze and setAccessPointsOfInterest check
     * isReady first and return defaults or nothing while it is not ready.
     */
    private PositioningSystem positioningSystem;
    /**
     * Version of the last ready system applied; -1 until a ready apply happens.
     */
    private long positioningSystemVersion = -1;
    private SlotPropertyWizard slotPropertyWizard = new DefaultSlotPropertyWizard();
    private MapPropertyWizard mapPropertyWizard = new DefaultMapPropertyWizard();

    // Name to Module
    HashMap modules = new HashMap();

    // Name to Visualization
    private HashMap visualizations = new HashMap();

    private Quality quality = null;
    /**
     * Set from a floor-based service, cleared by an unready apply, and published in modules as
     * "mapIdLookupTable" even when null.
     */
    private ModelMapRegistry mapIdLookupTable = null;
    private InterestRegion interestRegion;
    /**
     * Rebuilt from the applied model service on each ready apply; analyze uses it for empty
     * statistics and the accuracy cache is initialized with it.
     */
    private DefaultModelServiceInfo modelServiceInfo;

    /**
     * Its length sets how many empty statistics analyze returns while the system is unready, so it
     * must be set through setPositionHypothesisSelectionLogics before such a call.
     */
    private PositionHypothesisSelectionLogic[] positionHypothesisSelectionLogics;

    /**
     * Fetched from the "QuantityService" module on each ready apply; setAccessPointsOfInterest
     * reads the signal-strength support from it.
     */
    private QuantityService quantityService;


    /**
     * Null until setAccessPointsOfInterest first records a set; afterwards it is replaced only
     * when the ids differ from the stored set.
     */
    private QuantityIDSet activeQuantityIds;
    private VisualizationProgress visualizationProgress = null;

    private DataRateResolver dataRateResolver;

    private MultiTaskProgressManager progressListenerManager =
        new MultiTaskProgressManager();

    /**
     * Set from a floor-based service and cleared for any other; when non-null, analyze takes the
     * remapping path.
     */
    private CoordinateSystemManager coordinateSystemManager;
    /**
     * Set only from a floor-based service; the ready path of applyPositioningSystem also declares
     * a local of the same name that shadows it.
     */
    private DiscreteTopology discreteTopology;
    /**
     * Info of the floor-based service's underlying model; each remapped statistics object is built
     * on it.
     */
    private ModelServiceInfo originalModelServiceInfo;
    private Requirements requirements;
    /**
     * Both helpers are created once, seeded into modules, re-published on every rebuild, and
     * initialized with the model service on each ready apply.
     */
    private PingManager pingManager = new DefaultPingManager();
    private MacNumberGenerator macNumberGenerator = new DefaultMacNumberGenerator();

    /**
     * Single optional observer, told of every switch change before that switch's own listeners
     * run.
     */
    private SwitchValueChangedListener switchValueChangedListener = null;

    /**
     * Configuration object shared by every manager made from the same Factory.
     */
    private Setup setup;

    /**
     * Steps run in a fixed order: the visualizers come from the factory, the base modules are
     * seeded, listener collections are created before the defaults are set so that setSwitchValue
     * finds them, and the accuracy cache subscribes to qualityThreshold last.
     */
    public DefaultVisualizationManager(Setup setup,
                                       ObjectFactoryService ofs)
    {
        // Field initializers have already run, so roamingLogics is ready to be passed here.
        networkQuantityCalculator =
            new SignalQualityEstimator(ofs, roamingLogics);

        // Each visualizer is looked up by its module name; it is given the topology on every ready
        // apply and published under the same name.
        detailsVisualizer = (TopologyUpdater)
            ofs.createObject("DiscreteTopologyVisualizer/Details");
        overviewVisualizer = (TopologyUpdater)
            ofs.createObject("DiscreteTopologyVisualizer/Overview");
        contextVisualizer = (TopologyUpdater)
            ofs.createObject("DiscreteTopologyVisualizer/Context");

        // Seeded here because a visualization created before any ready system only gets these
        // through applyPositioningSystemIndependentModules.
        modules.put("visualizationSwitchVariables", switchValues);
        modules.put("quantityIdManager", quantityIdManager);
        modules.put("pingManager", pingManager);
        modules.put("macNumberGenerator", macNumberGenerator);

        // The listener collections must exist before the defaults below are set. This call also
        // subscribes the quantity id manager, which therefore receives the default access-point
        // selections.
        initSwitchListenerMaps();
        // Setting "dataRates" here also derives the first "adapterWlanBand" value through
        // updateAdapterWlanBand.
        initDefaultSwitchValues();
        initRequirementListenerNames();
        // addSwitchListener sends the cache an update at once, for a switch that has no default
        // value here.
        addSwitchListener(positioningAccuracyCache, "qualityThreshold");

        this.setup = setup;

        objectFactory = ofs;

        // Created so that positioningSystem is non-null before the first reset; the callers that
        // depend on readiness check it themselves.
        this.positioningSystem = PositioningSystemFactory.createPositioningSystem();
    }

    private void initRequirementListenerNames() {
        requirementListenerNames.add("networkRequirements");
        requirementListenerNames.add("failReason");
    }

    /**
     * Each value goes through setSwitchValue and so notifies any listener already registered. The
     * global switch listener is still null at this point, so it hears none of these defaults.
     */
    private void initDefaultSwitchValues() {
        setSwitchValue("dataRates", VisualizationVariables.DEFAULT_DATA_RATE_SETTINGS);
        setSwitchValue("networkLoad", new Double(0));
        setSwitchValue("nth_strongest_ap", new Integer(1));
        setSwitchValue("minimumDataRate", new Double(1));
        setSwitchValue("signalsAtChannel", new Integer(-1));
        setSwitchValue("noiseAtChannel", new Integer(-1));
        setSwitchValue("signalStrengthLowerBound", new Double(-80));
        setSwitchValue("extrapolationMode", VisualizationVariables.DEFAULT_EXTRAPOLATION_MODE);
        setSwitchValue("selectedAccessPoints", VisualizationVariables.DEFAULT_SELECTED_ACCESS_POINTS);
        setSwitchValue("myAccessPoints", VisualizationVariables.DEFAULT_MY_ACCESS_POINTS);
        setSwitchValue("consecutiveLostPacketsAllowed", new Double(1));
        setSwitchValue("usePercentagePingLoss", Boolean.TRUE);
    }

    /**
     * Application visualization names shared by several name sets; Arrays.asList returns a
     * fixed-size view, which addAll only reads.
     */
    private List getApplicationSwitchNames() {
        return Arrays.asList(new String[] {
           "maxThroughput",
           "uniformApplMediumUsage",
           "uniformApplMediumUsage_APLoad",
           "uniformApplMediumUsage_APInterference",
           "applicationRequirements",
           "numberOfApplications" });
    }

    /**
     * A switch without a collection here can still hold a value but can never gain listeners.
     * myAccessPoints, consecutiveLostPacketsAllowed and qualityThreshold get collections but no
     * name set, so only listeners added directly ever follow them.
     */
    private void initSwitchListenerMaps() {

        switchListeners.put("minimumDataRate", new ConcurrentlyModifiableCollection());
        switchListeners.put("networkLoad", new ConcurrentlyModifiableCollection());
        switchListeners.put("signalStrengthLowerBound", new ConcurrentlyModifiableCollection());
        switchListeners.put("nth_strongest_ap", new ConcurrentlyModifiableCollection());
        switchListeners.put("signalsAtChannel", new ConcurrentlyModifiableCollection());
        switchListeners.put("noiseAtChannel", new ConcurrentlyModifiableCollection());
        switchListeners.put("extrapolationMode", new ConcurrentlyModifiableCollection());
        switchListeners.put("dataRates", new ConcurrentlyModifiableCollection());
        switchListeners.put("conversionFunction", new ConcurrentlyModifiableCollection());
        switchListeners.put("qualityThreshold", new ConcurrentlyModifiableCollection());
        switchListeners.put("adapterWlanBand", new ConcurrentlyModifiableCollection());
        switchListeners.put("selectedAccessPoints", new ConcurrentlyModifiableCollection());
        switchListeners.put("myAccessPoints", new ConcurrentlyModifiableCollection());
        switchListeners.put("useMeasuredNoiseBoolean", new ConcurrentlyModifiableCollection());
        switchListeners.put("consecutiveLostPacketsAllowed", new ConcurrentlyModifiableCollection());
        switchListeners.put("usePercentagePingLoss", new ConcurrentlyModifiableCollection());

        minimumDataRateNames.add("SNR");
        minimumDataRateNames.add("failReason");
        minimumDataRateNames.add("networkRequirements");
        minimumDataRateNames.add("interference");

        networkLoadNames.add("DataRate");
        networkLoadNames.add("interference");
        networkLoadNames.add("SNR");
        networkLoadNames.add("failReason");
        networkLoadNames.add("networkRequirements");
        networkLoadNames.add("measuredInterference");
        // Application visualization names are appended so that they follow network load as well.
        networkLoadNames.addAll(getApplicationSwitchNames());

        signalStrengthLowerBoundNames.add("propagatedSignalOverlapVisualisation");
        signalStrengthLowerBoundNames.add("failReason");
        signalStrengthLowerBoundNames.add("networkRequirements");
        signalStrengthLowerBoundNames.add("channelBondingSupported");
        signalStrengthLowerBoundNames.add("greenFieldSupported");

        signalsAtChannelNames.add("PropagatedSignalStrength");

        noiseAtChannelNames.add("measuredInterference");
        noiseAtChannelNames.add("interference");

        nthStrongestApNames.add("PropagatedSignalStrength");

        extrapolationModeNames.add("PropagatedSignalStrength");
        extrapolationModeNames.add("DataRate");
        extrapolationModeNames.add("interference");
        extrapolationModeNames.add("measuredInterference");
        extrapolationModeNames.add("propagatedSignalOverlapVisualisation");
        extrapolationModeNames.add("MapAccuracy");
        extrapolationModeNames.add("TestError");
        extrapolationModeNames.add("DominantSignalOverlapVisualization");
        extrapolationModeNames.add("Error90");
        extrapolationModeNames.add("StrongestAP");
        extrapolationModeNames.add("QualityAverage");
        extrapolationModeNames.add("propagatedSurveyData");
        extrapolationModeNames.add("SNR");
        extrapolationModeNames.add("networkRequirements");
        extrapolationModeNames.add("StrongestAP");
        extrapolationModeNames.add("supportedTechnology");
        extrapolationModeNames.add("greenFieldSupported");
        extrapolationModeNames.add("channelBondingSupported");
        extrapolationModeNames.addAll(getApplicationSwitchNames());

        dataRatesNames.add("DataRate");
        dataRatesNames.add("PropagatedSignalStrength");
        dataRatesNames.add("SNR");
        dataRatesNames.add("interference");
        dataRatesNames.add("networkRequirements");
        dataRatesNames.add("failReason");
        dataRatesNames.add("propagatedSignalOverlapVisualisation");
        dataRatesNames.add("propagatedSurveyData");
        dataRatesNames.add("StrongestAP");
        dataRatesNames.add("supportedTechnology");
        dataRatesNames.add("measuredInterference");
        dataRatesNames.add("greenFieldSupported");
        dataRatesNames.add("channelBondingSupported");
        dataRatesNames.addAll(getApplicationSwitchNames());

        conversionFunctionNames.add("PropagatedSignalStrength");
        conversionFunctionNames.add("SNR");
        conversionFunctionNames.add("propagatedSignalOverlapVisualisation");
        conversionFunctionNames.add("networkRequirements");
        conversionFunctionNames.add("failReason");

        positioningCacheNames.add("PositioningAccuracyAnalysisCache");

        adapterWlanBandNames.add("PropagatedSignalStrength");
        adapterWlanBandNames.add("SNR");
        adapterWlanBandNames.add("DataRate");
        adapterWlanBandNames.add("failReason");
        adapterWlanBandNames.add("networkRequirements");
        adapterWlanBandNames.add("interference");
        adapterWlanBandNames.add("StrongestAP");
        adapterWlanBandNames.add("propagatedSurveyData");
        adapterWlanBandNames.add("propagatedSignalOverlapVisualisation");
        adapterWlanBandNames.add("supportedTechnology");
        adapterWlanBandNames.add("measuredInterference");
        adapterWlanBandNames.add("channelBondingSupported");
        adapterWlanBandNames.add("greenFieldSupported");
        adapterWlanBandNames.addAll(getApplicationSwitchNames());

        selectedAccessPointsNames.add("PropagatedSignalStrength");
        selectedAccessPointsNames.add("SNR");
        selectedAccessPointsNames.add("DataRate");
        selectedAccessPointsNames.add("failReason");
        selectedAccessPointsNames.add("networkRequirements");
        selectedAccessPointsNames.add("interference");
        selectedAccessPointsNames.add("measuredInterference");
        selectedAccessPointsNames.add("StrongestAP");
        selectedAccessPointsNames.add("propagatedSurveyData");
        selectedAccessPointsNames.add("propagatedSignalOverlapVisualisation");
        selectedAccessPointsNames.add("supportedTechnology");
        selectedAccessPointsNames.add("channelBondingSupported");
        selectedAccessPointsNames.add("greenFieldSupported");
        selectedAccessPointsNames.add("packetLoss");
        selectedAccessPointsNames.add("pingRoundTripTime");
        selectedAccessPointsNames.add("DominantSignalOverlapVisualization");

        selectedAccessPointsNames.addAll(getApplicationSwitchNames());

        useMeasuredNoiseNames.add("DataRate");
        useMeasuredNoiseNames.add("networkRequirements");
        useMeasuredNoiseNames.add("failReason");
        useMeasuredNoiseNames.add("SNR");
        useMeasuredNoiseNames.add("interference");

        useMeasuredNoiseNames.addAll(getApplicationSwitchNames());

        failReasonNames.add("failReason");
        failReasonNames.add("networkRequirements");

        percentagePingLossNames.add("packetLoss");


        // The quantity id manager is not a visualization, so it is subscribed directly. Each call
        // notifies it once before the defaults exist, and the defaults set afterwards reach it
        // again through setSwitchValue.
        addSwitchListener(quantityIdManager, "selectedAccessPoints");
        addSwitchListener(quantityIdManager, "myAccessPoints");

    }


    /**
     * Stores the logics, passes them on to the accuracy cache, and clears only the
     * hypothesis-cache slot at activeLogicIndex; hypotheses cached for other indexes remain.
     */
    @Override
    public void setPositionHypothesisSelectionLogics(
        PositionHypothesisSelectionLogic[] positionHypothesisSelectionLogics,
        int activeLogicIndex)
    {
        this.positionHypothesisSelectionLogics = positionHypothesisSelectionLogics;
        this.positioningAccuracyCache.setHypothesisSelectionLogics(positionHypothesisSelectionLogics);
        this.hypothesisCache.clearSlot(activeLogicIndex);
    }

    @Override
    public void setTrafficProfile(TrafficProfile trafficProfile) {
        // Requirements listeners are notified only after the calculator holds the new profile, so
        // anything they read from it is current.
        this.networkQuantityCalculator.setTrafficProfile(trafficProfile);
        notifyRequirementsListeners();
    }

    @Override
    public TrafficProfile getTrafficProfile() {
        return this.networkQuantityCalculator.getTrafficProfile();
    }

    /**
     * Clears the cached hypotheses for that index; the index itself is not stored here.
     */
    @Override
    public void setVisualizedLogicIndex(int visualizedLogicIndex) {
        hypothesisCache.clearSlot(visualizedLogicIndex);
    }

    @Override
    public void setPositioningMode(PositioningMode mode) {
        positioningAccuracyCache.setPositioningMode(mode);
    }

    @Override
    public PositioningAccuracyStatistics[] analyze(Set surveyIDs) {
        // While unready, it returns one empty statistics object per stored selection logic, built
        // on modelServiceInfo, which stays null until the first ready apply. Example: with three
        // logics it returns three empty objects.
        if (!positioningSystem.isReady()) {
            PositioningAccuracyStatisticsImp[] statistics
                = new PositioningAccuracyStatisticsImp[positionHypothesisSelectionLogics.length];

            for (int i = 0; i < statistics.length; i++) {
                statistics[i] = new PositioningAccuracyStatisticsImp(modelServiceInfo);
            }

            return statistics;
        }

        PositioningAccuracyStatistics[] surveySetStatistics =
            positioningAccuracyCache.getSurveySetStatistics(surveyIDs);

        // A coordinate system manager exists only after a floor-based apply, so only then are the
        // vectors remapped.
        if (coordinateSystemManager != null) {
            return transformErrorVectorsToLocalCoordinateSystem(surveySetStatistics);
        } else {
            return surveySetStatistics;
        }
    }

    /**
     * Builds one new statistics object per input, on the original model's info: every error vector
     * is rebuilt with its correct and hypothesis points mapped through coordinateSystemManager,
     * then the zone and rejection counts are copied. It depends on state set by a floor-based
     * apply: discreteTopology, originalModelServiceInfo and the area cache.
     */
    @Override
    public PositioningAccuracyStatistics[] transformErrorVectorsToLocalCoordinateSystem(
        PositioningAccuracyStatistics[] surveySetStatistics)
    {
        PositioningAccuracyStatisticsImp[] tmp
            = new PositioningAccuracyStatisticsImp[surveySetStatistics.length];

        for (int i = 0; i < surveySetStatistics.length; i++) {
            tmp[i] = new PositioningAccuracyStatisticsImp(originalModelServiceInfo);

            for (Iterator ii =
                     surveySetStatistics[i].errorVectorIterator();
                 ii.hasNext();)
            {
                ErrorVector ev = (ErrorVector) ii.next();
                // The correct slot's map id is the default target map for both points.
                Slot correctSlot = discreteTopology.getSlot(ev.getCorrectSlotID());
                long correctMapId = awtAreaCache.getSlotMapId(correctSlot);
                long preferredMapId = correctMapId;

                MapPoint correctPoint = ev.getTo();
                MapPoint hypothesisPoint = ev.getFrom();
                // The area cache's coordinate system decides whether the correct point may move to
                // a preferred map; when it is null, the slot's map id stays the target.
                CoordinateSystemManager csm = awtAreaCache.getCoordinateSystem();

                if (csm != null) {
                    // Looks up a preferred map for the correct point at height 0; a null answer
                    // keeps the slot's map. Example: slot on map 5, preferred point on map 7, so
                    // the correct point is mapped onto 7 while the hypothesis point still goes to
                    // 5.
                    MapPoint newGreenPoint = csm.getPreferredMapPoint(
                        new FloorPoint(
                            correctPoint.getX(),
                            correctPoint.getY(),
                            0.0,
                            correctPoint.getMapId()),
                        correctMapId);

                    if (newGreenPoint != null) {
                        preferredMapId = newGreenPoint.getMapId();
                    }
                }

                PositionHypothesis originalPositioningHypothesis =
                    ev.getPositionHypothesis();

                // The correct point goes to the preferred map and the hypothesis point to the
                // slot's own map; coordinates are narrowed to float for getMapPoint.
                correctPoint =
                    coordinateSystemManager.getMapPoint(
                        preferredMapId,
                        correctPoint.getMapId(),
                        (float) correctPoint.getX(),
                        (float) correctPoint.getY(),
                        0.0);

                hypothesisPoint =
                    coordinateSystemManager.getMapPoint(
                        correctMapId,
                        hypothesisPoint.getMapId(),
                        (float) hypothesisPoint.getX(),
                        (float) hypothesisPoint.getY(),
                        0.0);

                // The rebuilt hypothesis sits at the remapped correct point, and the other
                // constructor values come from the original hypothesis.
                MapPointHypothesis positioningHypothesis =
                    new MapPointHypothesis(
                        originalPositioningHypothesis.getContext(),
                        correctPoint,
                        originalPositioningHypothesis.getTime(),
                        originalPositioningHypothesis.getProbability(),
                        originalPositioningHypothesis.getRadius(),
                        originalPositioningHypothesis.getBelief(),
                        originalPositioningHypothesis.getEvidence(),
                        originalPositioningHypothesis.getContinuity(),
                        originalPositioningHypothesis.getEstimateType());

                positioningHypothesis.setExactQualityLevel(
                    originalPositioningHypothesis.getExactQualityLevel());

                positioningHypothesis.setMeetsQualityRequirements(
                    originalPositioningHypothesis.meetsQualityRequirements());

                // The new vector starts at the remapped hypothesis point and keeps the original
                // error value, area and time instead of recomputing them from the remapped points.
                ErrorVector newVector = new ErrorVector(
                    hypothesisPoint,
                    ev.getCorrectSlotID(),
                    0,
                    ev.getError(),
                    ev.getCorrectArea(),
                    ev.getTime(),
                    positioningHypothesis);

                // The end point is set after construction, to the remapped correct point.
                newVector.setTo(correctPoint);
                tmp[i].addErrorVector(newVector);
            }



            // Counts are copied from the input, and initStatistics runs last, once every vector
            // has been added.
            tmp[i].setCorrectZone(surveySetStatistics[i].getCorrectZoneCount());
            tmp[i].setWrongZone(surveySetStatistics[i].getWrongZoneCount());
            tmp[i].setRejected(surveySetStatistics[i].getRejectedCount());
            tmp[i].initStatistics();
        }

        return tmp;
    }

    @Override
    public PositioningAccuracyStatistics[] analyze(Set surveys,
                                                   PositionHypothesisSelectionLogic[] hypothesisLogics)
    {

        // Delegates to analyze(Set), which relies on the logics stored by
        // setPositionHypothesisSelectionLogics.
        return analyze(surveys);
    }

    @Override
    public void resetVisualizations() {
        // Clears the shared module map, including the seeded base modules. The visualizations stay
        // cached and stay subscribed to every listener collection, so the next apply can refill
        // them.
        modules.clear();

        for (Iterator it = visualizations.values().iterator();
             it.hasNext(); )
        {
            ModuleBasedVisualization vis = (ModuleBasedVisualization) it.next();
            vis.nullify();
        }

        logger.debug("Visualizations reseted");
    }

    /**
     * Holds the manager's lock. For an unready system it drops the derived state, re-seeds the
     * base modules, gives the reduced map to every visualization and returns false. For a ready
     * one it reads floor-based details when present, passes the topology to the three visualizers,
     * rebuilds modules, fills the caches, collects surveys, initializes helpers and wizards, hands
     * every visualization the new map and returns true.
     */
    private synchronized boolean applyPositioningSystem(PositioningSystem positioningSystem, ModelService tmpModelService) {

        // Unready path: the caches, map lookup table and hypotheses derived from the previous
        // system are dropped.
        if (!positioningSystem.isReady()) {
            testVectorCache.reset();
            trainVectorCache.reset();
            awtAreaCache.reset();
            mapIdLookupTable = null;

            hypothesisCache.clear();

            resetVisualizations();
            // Visualizations created before the next ready system still need these (see the
            // constructor).
            modules.put("visualizationSwitchVariables", switchValues);
            modules.put("quantityIdManager", quantityIdManager);
            modules.put("pingManager", pingManager);
            modules.put("macNumberGenerator", macNumberGenerator);

            // Stored after the reset so that later isReady checks see this unready system.
            this.positioningSystem = positioningSystem;

            // Each visualization is handed the reduced map that holds only the seeded base
            // modules.
            for (Iterator i = visualizations.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                ModuleBasedVisualization visualization =
                    (ModuleBasedVisualization) entry.getValue();
                visualization.applyModules(modules);
            }
            return false;
        } else {
            // The area cache is reset on the ready path too; the branches below set it up again,
            // except for a service that is already a FilteredModelService but not floor based.
            awtAreaCache.reset();

            long t1 = System.currentTimeMillis();

            this.positioningSystem = positioningSystem;
            final ModelService modelService = tmpModelService;

            // Floor-based services supply the map lookup table, coordinate system, topology info
            // and original model info that analyze and the remapping method later use.
            if (modelService instanceof FloorBasedModelService) {
                this.mapIdLookupTable = ((FloorBasedModelService) modelService).getMapIdLookupTable();
                this.coordinateSystemManager =
                    ((FloorBasedModelService) modelService).getCoordinateSystemManager();
                this.essMapTopologyInfo = ((FloorBasedModelService) modelService).getOriginalMapBasedTopologyInfo();
                DiscreteTopologyLike positioningModel = (DiscreteTopologyLike)
                    this.positioningSystem.getModule("PositioningModel");
                // A DefaultCoordinateSystemManager is not passed to the area cache, which gets
                // null in its place.
                if (coordinateSystemManager instanceof DefaultCoordinateSystemManager) {
                    awtAreaCache.setup(null, essMapTopologyInfo, positioningModel);
                } else {
                    awtAreaCache.setup(coordinateSystemManager, essMapTopologyInfo, positioningModel);
                }
                this.discreteTopology = (DiscreteTopology)
                    this.positioningSystem.
                    getModule("DiscreteTopology");
                this.originalModelServiceInfo =
                    ((FloorBasedModelService) modelService).
                    getOriginalModelServiceInfo();
            } else {
                // The coordinate system of an earlier floor-based service does not apply.
                this.coordinateSystemManager = null;
                // Other services are wrapped in a FilteredModelService, unless they already are
                // one, and the steps below use the wrapped service.
                if (!(modelService instanceof FilteredModelService)) {
                    tmpModelService = new FilteredModelService(modelService);

                    awtAreaCache.setup(null, null, null);
                }
            }

            // From here on everything uses tmpModelService, which must also be a SurveyService,
            // since it is cast to one for setSurveysOfInterest.
            macNumberGenerator.initialize(tmpModelService);

            this.quantityService = (QuantityService)
                this.positioningSystem.getModule("QuantityService");

            this.modelServiceInfo = new DefaultModelServiceInfo(tmpModelService);

            // The topology and positioning model are read again here, so the visualizers get them
            // for every ready system, floor based or not.
            DiscreteTopology discreteTopology = (DiscreteTopology)
                positioningSystem.getModule("DiscreteTopology");

            DiscreteTopologyLike positioningModel = (DiscreteTopologyLike)
                positioningSystem.getModule("PositioningModel");

            detailsVisualizer.applyTopology(
                discreteTopology,
                positioningModel,
                tmpModelService);
            overviewVisualizer.applyTopology(
                discreteTopology,
                positioningModel,
                tmpModelService);
            contextVisualizer.applyTopology(
                discreteTopology,
                positioningModel,
                tmpModelService);

            // The module map must be rebuilt before the accuracy cache, quantity id manager,
            // template lookups and visualizations read it.
            refreshModules();

            positioningSystemVersion = positioningSystem.getVersion();

            logger.debug("Caching vectors...");

            long t2 = System.currentTimeMillis();
            testVectorCache.initModules(positioningSystem);
            trainVectorCache.initModules(positioningSystem);
            long t3 = System.currentTimeMillis();
            logger.debug("Vectors cached, time: " + (t3-t2) + " ms");

            hypothesisCache.updatePositioningSystem(positioningSystem);

            /* Cache previously initialized survey sets */
            Set trainingSurveys = new TreeSet();
            Set testSurveys = new TreeSet();

            SurveyModelService surveyModelService =
                (SurveyModelService) positioningSystem.getModule("SurveyModelService");

            // Walks each survey by local id; a survey flagged as both test and training data goes
            // into both sets.
            for (short i = 0; i < surveyModelService.getSurveyCount(); i++) {
                SurveyModel model = surveyModelService.getSurveyByLocalId(i);

                if (model.isTestData()) {
                    testSurveys.add(model.getGlobalId());
                }

                if (model.isTrainingData()) {
                    trainingSurveys.add(model.getGlobalId());
                }
            }

            setSurveysOfInterest(trainingSurveys, testSurveys, (SurveyService) tmpModelService);

            pingManager.initialize(tmpModelService, positioningSystem);

            positioningAccuracyCache.applyModules(modules);
            quantityIdManager.applyModules(modules);

            // The templates are optional modules. Each one present initializes the slot property
            // wizard under its extrapolation-mode ordinal, while the noise template uses
            // values().length, one past the last ordinal, as its own index.
            SurveyContext rawTemplate =
                (SurveyContext) modules.get("SlotQuantityDataModel");
            SurveyContext hybridTemplate =
                (SurveyContext) modules.get("SlotQuantityDataModel/Smoothed");
            SurveyContext propagatedTemplate =
                (SurveyContext) modules.get("SlotQuantityDataModel/Propagated");
            SurveyContext noiseTemplate =
                (SurveyContext) modules.get("SlotQuantityDataModel/Noise");

            if (rawTemplate != null) {
                slotPropertyWizard.initialize(VisualizationVariables.ExtrapolationMode.RAW.ordinal(), rawTemplate, discreteTopology);
            }

            if (hybridTemplate != null) {
                slotPropertyWizard.initialize(VisualizationVariables.ExtrapolationMode.HYBRID.ordinal(), hybridTemplate, discreteTopology);
            }

            if (propagatedTemplate != null) {
                slotPropertyWizard.initialize(VisualizationVariables.ExtrapolationMode.PROPAGATION.ordinal(), propagatedTemplate, discreteTopology);
            }

            if (noiseTemplate != null) {
                slotPropertyWizard.initialize(VisualizationVariables.ExtrapolationMode.values().length, noiseTemplate, discreteTopology);
            }

            if (positioningSystem != null && tmpModelService != null) {
                mapPropertyWizard.initialize(positioningSystem, tmpModelService);
            }

            // Visualizations receive the new map only after the helpers and wizards have been
            // initialized.
            for (Iterator i = visualizations.entrySet().iterator(); i.hasNext();) {
                Map.Entry entry = (Map.Entry) i.next();
                ModuleBasedVisualization visualization =
                    (ModuleBasedVisualization) entry.getValue();
                visualization.applyModules(modules);
            }

            // Initialized last, after its modules and the test vector cache have been set.
            this.positioningAccuracyCache.initialize(modelServiceInfo, positioningSystem);

            long t4 = System.currentTimeMillis();
            logger.debug("Visualization manager ready, total initializing time: " + (t4-t1) + " ms");

            return true;
        }
    }

    /**
     * Replaces the whole map: the positioning system's own modules go in first, then the local
     * entries, so a local key overwrites a system module with the same name. Values may be null,
     * such as mapIdLookupTable for a service that is not floor based.
     */
    private synchronized void refreshModules() {
        modules.clear();

        modules.putAll(positioningSystem.getModules());
        modules.put("hypoCache", hypothesisCache);

        modules.put("testVectorCache", testVectorCache);
        modules.put("trainVectorCache", trainVectorCache);
        modules.put("positioningSystem", positioningSystem);
        modules.put("mapIdLookupTable", mapIdLookupTable);
        modules.put("awtAreaCache", awtAreaCache);

        modules.put("visualizationSwitchVariables", switchValues);

        modules.put("networkQuantityCalculator", networkQuantityCalculator);
        modules.put("dataRateRoamingLogic", dataRateRoamingLogic);
        modules.put("nthStrongestRoamingLogic", nthStrongestRoamingLogic);

        modules.put("pssidRangeResolver", pssidRangeResolver);
        modules.put("bssidRangeResolver", bssidRangeResolver);
        modules.put("macNumberGenerator", this.macNumberGenerator);
        modules.put("defaultRangeResolver", defaultRangeResolver);
        modules.put("quantityIdManager", quantityIdManager);
        modules.put("pingManager", pingManager);

        modules.put("slotPropertyWizard", slotPropertyWizard);
        modules.put("mapPropertyWizard", mapPropertyWizard);

        modules.put("DiscreteTopologyVisualizer/Details", detailsVisualizer);
        modules.put("DiscreteTopologyVisualizer/Overview", overviewVisualizer);
        modules.put("DiscreteTopologyVisualizer/Context", contextVisualizer);

        modules.put("EssMapIdLookUpTable", essMapTopologyInfo);
    }

    @Override
    public void setInterestRegion(InterestRegion interestRegion) {
        // Listeners are notified after the field is set, so they see the new region.
        this.interestRegion = interestRegion;
        notifyInterestRegionListeners();
    }

    @Override
    public void setRequirements(Requirements requirements) {
        // Stored before notification so that listeners see the new requirements.
        this.requirements = requirements;
        notifyRequirementsListeners();
    }

    @Override
    public void setDataRateResolver(DataRateResolver dataRateResolver) {
        this.dataRateResolver = dataRateResolver;
    }

    @Override
    public void notifyInterestRegionListeners() {
        interestRegionListeners.forEachElement(new InterestRegionUpdateClosure(this));
    }

    @Override
    public void notifyRequirementsListeners() {
        requirementsListeners.forEachElement(new ListenerNotifyClosure(this));
    }

    /**
     * Maps logical signal source ids, given as Longs, to quantity id numbers and skips ids that
     * have no quantity. activeQuantityIds is replaced only when the result differs; the hypothesis
     * cache then gets the new set and active-quantity listeners are notified. An unready system or
     * a null set returns with nothing changed.
     */
    @Override
    public void setAccessPointsOfInterest(Set sourceIds) {
        if (!positioningSystem.isReady()) {
            return;
        }

        if (sourceIds == null) {
            return;
        }

        SignalStrengthQuantitySupport signalQuantities =
            quantityService.getSignalStrengthQuantitySupport();

        // Cleared before the support check, so when signal support is missing the stored ids end
        // up empty while activeQuantityIds keeps its earlier set.
        this.accessPointQuantityIds.clear();

        if (signalQuantities == null) {
            return;
        }

        for (Iterator i = sourceIds.iterator(); i.hasNext();) {
            // Every element must be a Long, or this cast throws.
            long id = ((Long) i.next()).longValue();

            QuantityID qid = signalQuantities.getQuantityByLogicalSignalSourceId(id);

            if (qid == null) {
                continue;
            }

            this.accessPointQuantityIds.add(qid.getIdNumber());
        }

        QuantityIDSetImp qidset = new QuantityIDSetImp(this.accessPointQuantityIds);

        // The set counts as unchanged only when the sizes match and every new id is already
        // active. Example: old {3, 7} and new {7, 3} is unchanged; new {3, 8} or {3} is a change.
        // The first set recorded is always a change.
        boolean activeIdsChanged = true;

        if (activeQuantityIds != null) {
            if (qidset.size() == activeQuantityIds.size()) {
                activeIdsChanged = false;
                for (int i = 0;
                     i < qidset.size() && !activeIdsChanged; i++)
                {
                    if (!activeQuantityIds.contains(qidset.get(i))) {
                        activeIdsChanged = true;
                    }
                }
            }
        }

        if (activeIdsChanged) {
            // A fresh set is built from the same ids as qidset and becomes the stored active set.
            this.activeQuantityIds = new QuantityIDSetImp(this.accessPointQuantityIds);

            hypothesisCache.setQuantities(activeQuantityIds);

            notifyActiveQuantityListeners();
        }
    }

    @Override
    public void notifyActiveQuantityListeners() {
        activeQuantityListeners.forEachElement(
            new ActiveQuantitiesClosure(
                this));
    }

    @Override
    public void setVisualizationProgress(
        VisualizationProgress visualizationProgress) {
        // Stored before the listeners run, so the closures see the new progress.
        this.visualizationProgress = visualizationProgress;
        visualizationProgressListeners.forEachElement(
            new VisualizationProgressClosure(
                this));
    }

    @Override
    public void setSurveysOfInterest(Set trainSet, Set testSet, SurveyService surveys) {
        // The ping manager gets only the training set, and gets it even when survey caching is
        // off.
        if (surveyCachingEnabled) {
            testVectorCache.updateSurveys(testSet, surveys);
            trainVectorCache.updateSurveys(trainSet, surveys);
            positioningAccuracyCache.setVectorCache(testVectorCache);
        }
        pingManager.setSurveysOfInterest(trainSet);
    }

    @Override
    public Object getSwitchValue(String name) {
        return switchValues.get(name);
    }

    @Override
    public void setSwitchValueChangedListener(SwitchValueChangedListener listener) {
        this.switchValueChangedListener = listener;
    }

    @Override
    public void setSwitchValue(String name, Object value) {
        setSwitchValue(name, value, null);
    }

    /**
     * Stores the value, tells the global listener, then runs each listener registered for the name
     * with a closure holding the name and the caller's content listener. A "dataRates" change then
     * derives "adapterWlanBand" through a nested call, whose listeners run after those of
     * dataRates. A name with no collection is stored but reaches only the global listener.
     */
    @Override
    public void setSwitchValue(String name,
                               Object property,
                               VisualizationContentChangedListener listener)
    {
        switchValues.put(name, property);

        if (switchValueChangedListener != null) {
            switchValueChangedListener.valueChanged(name, property);
        }

        ConcurrentlyModifiableCollection listeners =
            (ConcurrentlyModifiableCollection) switchListeners.get(name);

        if (listeners != null) {
            listeners.forEachElement(
                new SwitchValueClosure(
                    this,
                    name,
                    listener));
        }

        if (name.equals("dataRates")) {
            updateAdapterWlanBand();
        }
    }

    /**
     * Collects the distinct technologies of all data-rate setups into a sorted set and publishes
     * it as adapterWlanBand. Example: setups for technologies A, B and A give {A, B}. TreeSet
     * ordering needs the technology values to be mutually comparable.
     */
    private void updateAdapterWlanBand() {
        DataRateSettings settings = (DataRateSettings)
            switchValues.get("dataRates");

        // Without data-rate settings, adapterWlanBand keeps its previous value.
        if (settings == null) {
            return;
        }

        DataRateSetup[] setup = settings.getSetups();

        TreeSet adapterWlanTechs = new TreeSet();

        boolean supportsAll = false;
        for (int i = 0; i < setup.length && !supportsAll; i++) {
            adapterWlanTechs.add(setup[i].getTechnology());
        }

        setSwitchValue("adapterWlanBand", adapterWlanTechs);
    }

    /**
     * An unknown name yields the shared null visualization rather than null. A known name gets a
     * new delegate on every call, while the visualization behind it is shared.
     */
    @Override
    public NextGenerationVisualization createVisualization(String name) {
        ModuleBasedVisualization visualization =
            getOrCreateVisualization(name);

        if (visualization == null) {
            return NullNextGenerationVisualization.INSTANCE;
        } else {
            return new VisualizationDelegate(this, visualization);
        }
    }

    /**
     * Returns the cached visualization for the name, or creates and wires a new one: it is cached,
     * given the current modules that do not depend on a positioning system, subscribed to its
     * switches, and added to the interest-region, range, active-quantity and progress listeners. A
     * failed creation is not cached, so the factory is asked again on the next call.
     */
    private ModuleBasedVisualization getOrCreateVisualization(String name) {
        ModuleBasedVisualization visualization = (ModuleBasedVisualization)
            visualizations.get(name);

        if (visualization != null) {
            return visualization;
        }

        visualization = (ModuleBasedVisualization)
            objectFactory.createObject(name);

        if (visualization == null) {
            return null;
        }

        visualizations.put(name, visualization);

        visualization.applyPositioningSystemIndependentModules(modules);

        registerVisualizationSwitches(name, visualization);

        interestRegionListeners.add(visualization);
        this.listeners.add(visualization.getRangeListener());
        activeQuantityListeners.add(visualization.getActiveQuantitiesListener());
        this.visualizationProgressListeners.add(visualization.getVisualizationProgressListener());

        notifyAllListeners();

        // Only names in requirementListenerNames receive requirements notifications.
        if (requirementListenerNames.contains(name)) {
            requirementsListeners.add(visualization);
        }

        return visualization;
    }

    /**
     * The checks are independent, not else-if, so a name subscribes to each switch whose set
     * contains it. Example: "SNR" follows eight switches: minimumDataRate, networkLoad,
     * extrapolationMode, dataRates, conversionFunction, adapterWlanBand, selectedAccessPoints and
     * useMeasuredNoiseBoolean.
     */
    private void registerVisualizationSwitches(String name,
                                               ModuleBasedVisualization visualization)
    {
        if (minimumDataRateNames.contains(name)) {
            addSwitchListenerIfApplicable(visualization, "minimumDataRate");
        }

        if (networkLoadNames.contains(name)) {
            addSwitchListenerIfApplicable(visualization, "networkLoad");
        }

        if (signalStrengthLowerBoundNames.contains(name)) {
            addSwitchListenerIfApplicable(visualization, "signalStrengthLowerBound");
        }

        if (nthStrongestApNames.contains(name)) {
            addSwitchListenerIfApplicable(visualization, "nth_strongest_ap");
        }

        if (signalsAtChannelNames.contains(name)) {
            addSwitchListenerIfApplicable(visualization, "signalsAtChannel");
        }

        if (noiseAtChannelNames.contains(name)) {
            addSwitchListenerIfApplicable(visualization, "noiseAtChannel");
        }

        if (extrapolationModeNames.contains(name)) {
            addSwitchListenerIfApplicable(visualization, "extrapolationMode");
        }

        if (dataRatesNames.contains(name)) {
            addSwitchListenerIfApplicable(visualization, "dataRates");
        }

        if (conversionFunctionNames.contains(name)) {
            addSwitchListenerIfApplicable(visualization, "conversionFunction");
        }

        if (adapterWlanBandNames.contains(name)) {
            addSwitchListenerIfApplicable(visualization, "adapterWlanBand");
        }

        if (selectedAccessPointsNames.contains(name)) {
            addSwitchListenerIfApplicable(visualization, "selectedAccessPoints");
        }

        if (useMeasuredNoiseNames.contains(name)) {
            addSwitchListenerIfApplicable(visualization, "useMeasuredNoiseBoolean");
        }

        if (percentagePingLossNames.contains(name)) {
            addSwitchListenerIfApplicable(visualization, "usePercentagePingLoss");
        }
    }

    /**
     * A visualization that is not a SwitchListener is skipped without notice.
     */
    private void addSwitchListenerIfApplicable(ModuleBasedVisualization visualization, String switchName) {
        if (visualization instanceof SwitchListener) {
            addSwitchListener((SwitchListener) visualization, switchName);
        }
    }

    /**
     * Adds the listener to the named collection and at once calls switchValueUpdated with a null
     * content listener, so the listener gets an update without waiting for the next change. A name
     * without a collection is ignored and triggers no update.
     */
    private void addSwitchListener(SwitchListener switchListener, String switchName) {
        ConcurrentlyModifiableCollection switchEntries = (ConcurrentlyModifiableCollection)
            switchListeners.get(switchName);

        if (switchEntries != null) {
            switchEntries.add(switchListener);
            switchListener.switchValueUpdated(switchName, null);
        }
    }

        @Override
        public void addProgressListener(
            MultiTaskProgressListener progressListener)
        {
            progressListenerManager.addProgressListener(progressListener);
        }

        @Override
        public void removeProgressListener(
            MultiTaskProgressListener progressListener)
        {
            progressListenerManager.removeProgressListener(progressListener);
        }

        /**
         * Attaches to whichever positioning system is current at the call; reset later replaces
         * that field with a new system.
         */
        @Override
        public void addProgressListenerForPositioningSystem(
            MultiTaskProgressListener progressListener)
        {
            checkPositioningSystemSet();
            positioningSystem.addProgressListener(progressListener);
        }

        /**
         * Throws IllegalStateException when no system is set. Otherwise it clears the
         * visualizations and builds a new system, light-weight when compat is true, then
         * initializes and applies it twice: first with defaultModelService, then with the caller's
         * service. Both applies take the lock this method already holds.
         */
        @Override
        public synchronized void reset(ModelService modelService, boolean compat) throws InterruptedException {
            checkPositioningSystemSet();

            resetVisualizations();

            if (compat) {
                positioningSystem =
                    PositioningSystemFactory.createLightWeightPositioningSystem();
            } else {
                positioningSystem =
                    PositioningSystemFactory.createPositioningSystem();
            }


            // The first pass uses the internal service; the second pass overwrites its results
            // with those from the caller's service.
            positioningSystem.initializePositioningModel(defaultModelService);

            applyPositioningSystem(positioningSystem, defaultModelService);


            long t1 = System.currentTimeMillis();
            positioningSystem.initializePositioningModel(modelService);

            applyPositioningSystem(positioningSystem, modelService);
            long t2 = System.currentTimeMillis();
        }

        @Override
        public Object getModule(String name) {
            // Reads the live map, whose entries change on every apply and are gone right after
            // resetVisualizations.
            return modules.get(name);
        }

        @Override
        public Map getModules() {
            // Returns the map itself rather than a copy, so callers see, and can alter, later
            // changes.
            return modules;
        }
        
        private void checkPositioningSystemSet() {
            // The constructor sets a system, so this fails only if the field has been set to null
            // since then.
            if (positioningSystem == null) {
                throw new IllegalStateException("pos sys not set");
            }
        }

        // Accessors used by the listener closures.
        public static InterestRegion getInterestRegion(DefaultVisualizationManager manager) {
            return manager.interestRegion;
        }

        /**
         * Null until setRequirements stores a value.
         */
        public static Requirements getRequirements(DefaultVisualizationManager manager) {
            return manager.requirements;
        }

        /**
         * Null until setAccessPointsOfInterest records a set.
         */
        public static QuantityIDSet getActiveQuantityIds(DefaultVisualizationManager manager) {
            return manager.activeQuantityIds;
        }

        /**
         * Null until setVisualizationProgress is called.
         */
        public static VisualizationProgress getVisualizationProgress(DefaultVisualizationManager manager) {
            return manager.visualizationProgress;
        }

        /**
         * Null before the first floor-based apply and again after an unready apply.
         */
        public static ModelMapRegistry getMapIdLookupTable(DefaultVisualizationManager manager) {
            return manager.mapIdLookupTable;
        }
    
    /**
     * Registers the manager under "VisualizationManager" (setup "default") and creates one
     * manager per request, all sharing this factory's current Setup.
     */
    public static class Factory implements ObjectFactory, Initializable, Configurable, Serviceable {
        /**
         * Configure replaces this object wholesale; managers created earlier keep the Setup they
         * were given.
         */
        private Setup setup;
        private ObjectFactoryService objectFactoryService;

        /**
         * Form for container use: initialize needs objectFactoryService, which the container
         * supplies through service before it calls initialize.
         */
        public Factory() {
            setup = new Setup();
        }

        /**
         * Direct form: registers at once, using a default Setup; a later configure still affects
         * the managers created after it.
         */
        public Factory(ObjectFactoryService objectFactoryService) {
            setup = new Setup();
            this.objectFactoryService = objectFactoryService;
            initialize();
        }

        public void service(ServiceManager manager) throws ServiceException {
            objectFactoryService
                = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
        }

        public void initialize() {
            objectFactoryService.register(
                "VisualizationManager",
                "default",
                this);
        }

        public Object createObject(String setupName) {
            // Each call returns a new manager that shares this factory's current Setup and factory
            // service.
            return new DefaultVisualizationManager(setup, this.objectFactoryService);
        }

        public void configure(Configuration configuration) throws ConfigurationException {
            // A fresh Setup is built instead of changing the shared one, so managers that already
            // exist keep their old configuration.
            setup = new Setup();
            setup.configure(configuration);
        }
    }

    /**
     * Adds nothing of its own; configure only delegates to ConfigurableBase.
     */
    public static class Setup extends ConfigurableBase {

        public Setup() {
        }

        @Override
        public void configure(Configuration config)
            throws ConfigurationException
        {
            super.configure(config);
        }
    }
}
