/*
 * Builds and keeps module-based visualizations of a positioning system and feeds them a shared map
 * of named modules. That map holds the positioning system's own modules plus this manager's
 * caches, roaming logics, range resolvers and topology visualizers, and it reaches each
 * visualization through applyModules. Named switch values live in one shared map, and each switch
 * name has its own listener collection; a new visualization joins a switch's collection when its
 * name is in that switch's name set. reset creates a fresh positioning system, initializes it
 * first with an internal default model service and then with the caller's model, and runs
 * applyPositioningSystem after each step to rebuild the caches and modules and push them to the
 * visualizations. Changes to the interest region, requirements, active quantities and progress are
 * broadcast through closures over listener collections, and the nested Factory registers under
 * "VisualizationManager"/"default" to create managers.
 */
package com.sellenia.visualization.administration;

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
import com.sellenia.positioning.model.survey.SurveyModel;
import com.sellenia.positioning.model.survey.SurveyModelService;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.imp.QuantityIDSetImp;
import com.sellenia.positioning.quantity.service.QuantityService;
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
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.coverage.PositioningErrorCache;
import com.sellenia.coverage.ConfigurableBase;
import com.sellenia.coverage.VectorCache;
import com.sellenia.coverage.ModuleFactory;
import com.sellenia.coverage.RankedItem;
import com.sellenia.coverage.HypothesisCache;
import com.sellenia.coverage.FirstMatchCombiner;
import com.sellenia.coverage.TopologyOverlay;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.coverage.AreaCache;
import com.sellenia.coverage.SignalQualityEstimator;
import com.sellenia.positioning.quantity.service.SignalStrengthQuantitySupport;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.coverage.TopologyUpdater;
import com.sellenia.routing.MultiTaskProgressManager;
import com.sellenia.routing.ModelMapRegistry;
import com.sellenia.coverage.RangeLocator;
import com.sellenia.coverage.BoundaryRangeLocator;
import com.sellenia.routing.LongLookupTable;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.coverage.NthStrongestRoamingLogic;
import com.sellenia.coverage.VisualizationDelegate;
import com.sellenia.coverage.SwitchValueClosure;
import com.sellenia.coverage.VisualizationProgressClosure;
import com.sellenia.coverage.ActiveQuantitiesClosure;
import com.sellenia.coverage.ListenerNotifyClosure;
import com.sellenia.coverage.InterestRegionUpdateClosure;
import com.sellenia.coverage.VisualizationModelService;
import com.sellenia.coverage.PssidRangeResolver;
import com.sellenia.coverage.MaximumDataRateRoamingLogic;
import com.sellenia.routing.DiscreteTopologyLike;
import com.sellenia.routing.DefaultCoordinateSystemManager;

import java.util.HashMap;
import java.util.Iterator;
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
 * Extends DefaultRangeManager, from which the range listener collection and notifyAllListeners
 * used in getOrCreateVisualization come.
 */
public class DefaultVisualizationManager extends DefaultRangeManager implements VisualizationManager {
  /**
   * Gates setSurveysOfInterest: while false, that method returns before either vector cache or the
   * analysis cache is touched.
   */
  private boolean surveyCachingEnabled = true;
  /**
   * Model service built around this manager; reset initializes and applies the positioning system
   * with it before the caller's model.
   */
  private ModelService defaultModelService = new VisualizationModelService(this);
  public static final Logger logger = Logger.getLogger("com.sellenia.visualization");
  /**
   * Assigned only from a FloorBasedModelService; it is handed to awtAreaCache.setup and published
   * as the module "EssMapIdLookUpTable", so it may be null in the modules map.
   */
  private LongLookupTable originalMapBasedTopologyInfo;

  /**
   * A visualization whose name is in this set is also added to requirementsListeners when it is
   * first created, so setRequirements reaches it.
   */
  private TreeSet requirementsVisualizationNames = new TreeSet();

  /**
   * Created once in the constructor through the object factory, given the topology on every
   * successful applyPositioningSystem, and published under the same names they were created with.
   */
  private TopologyUpdater detailsVisualizer;
  private TopologyUpdater overviewVisualizer;
  private TopologyUpdater contextVisualizer;

  /**
   * Each of these sets names the visualizations that listen to one switch.
   * registerVisualizationSwitches checks them only when a visualization is first created, so a
   * name added later does not reach visualizations that already exist. Lookup is by exact,
   * case-sensitive string.
   */
  private final TreeSet minimumDataRateVisualizations = new TreeSet();
  private final TreeSet networkLoadVisualizations = new TreeSet();
  private final TreeSet signalStrengthLowerBoundVisualizations = new TreeSet();
  private final TreeSet nthStrongestApVisualizations = new TreeSet();
  private final TreeSet signalsAtChannelVisualizations = new TreeSet();
  private final TreeSet extrapolationModeVisualizations = new TreeSet();
  private final TreeSet dataRatesVisualizations = new TreeSet();
  private final TreeSet conversionFunctionVisualizations = new TreeSet();
  private final TreeSet positioningAccuracyCacheVisualizations = new TreeSet();
  private final TreeSet adapterWlanBandVisualizations = new TreeSet();
  private final TreeSet selectedAccessPointsVisualizations = new TreeSet();

  /**
   * Only dataRateRoamingLogic goes into the combiner below; nthStrongestRoamingLogic is reachable
   * only as the module "nthStrongestRoamingLogic".
   */
  private RankedItem dataRateRoamingLogic = new MaximumDataRateRoamingLogic(1);
  private RankedItem nthStrongestRoamingLogic = new NthStrongestRoamingLogic(2);;
  /**
   * This combiner is the one handed to networkQuantityCalculator, so it decides which roaming
   * logic the calculator uses.
   */
  private ModuleFactory roamingLogicCollection = new FirstMatchCombiner(new RankedItem[] {
    dataRateRoamingLogic});
  private RangeLocator defaultRangeResolver = new BoundaryRangeLocator();
  private RangeLocator pssidRangeResolver = new PssidRangeResolver();
  /**
   * Registered in initSwitchTables as a listener of the "selectedAccessPoints" and
   * "myAccessPoints" switches, and given the module map in applyPositioningSystem.
   */
  private QuantityIdManager quantityIdManager = new DefaultQuantityIdManager();
  private SignalQualityEstimator networkQuantityCalculator = new SignalQualityEstimator(roamingLogicCollection);
  /**
   * Maps switch name to its current value. The same map object is published as the module
   * "visualizationSwitchVariables", so modules see later writes without being re-applied.
   */
  private HashMap switchVariables = new HashMap();
  /**
   * Maps switch name to a ConcurrentlyModifiableCollection of SwitchListeners. Only names given a
   * collection in initSwitchTables can have listeners; setSwitchValue on any other name just
   * stores the value.
   */
  private HashMap switchListeners = new HashMap();
  /**
   * Filled in getOrCreateVisualization and walked by the notify methods through forEachElement
   * closures that receive this manager.
   */
  private ConcurrentlyModifiableCollection interestRegionListeners =
      new ConcurrentlyModifiableCollection();
  private ConcurrentlyModifiableCollection activeQuantityListeners =
      new ConcurrentlyModifiableCollection();
  private ConcurrentlyModifiableCollection visualizationProgressListeners =
      new ConcurrentlyModifiableCollection();
  private ConcurrentlyModifiableCollection requirementsListeners =
      new ConcurrentlyModifiableCollection();

  private ObjectFactoryService objectFactory;
  /**
   * Reset at the start of each applyPositioningSystem and set up from the model service;
   * transformErrorVectorsToLocalCoordinateSystem uses it for a slot's map id and for its
   * coordinate system.
   */
  private AreaCache awtAreaCache = new AreaCache();
  /**
   * Both caches get survey ids in setSurveysOfInterest; only testVectorCache is handed to
   * analysisCache as its vector cache.
   */
  private VectorCache testVectorCache = new TopologyOverlay();
  private VectorCache trainVectorCache = new TopologyOverlay();
  /**
   * Registered in the constructor as a listener of the "qualityThreshold" switch; hypoCache is
   * built on top of it.
   */
  private PositioningAccuracyAnalysisCache analysisCache =
      new DualModePositioningAccuracyAnalysisCache();
  private HypothesisCache hypoCache = new PositioningErrorCache(analysisCache);

  private PositioningSystem positioningSystem;
  /**
   * Stays -1 until applyPositioningSystem succeeds with a ready system, which then stores that
   * system's version.
   */
  private long positioningSystemVersion = -1;
  /**
   * Package-visible shared module map. resetVisualizations clears it and populateModules refills
   * it; getModules hands out this same map, not a copy.
   */
  HashMap modules = new HashMap();
  private HashMap visualizations = new HashMap();
  private Quality quality = null;
  private ModelMapRegistry mapIdLookupTable = null;
  private InterestRegion interestRegion;
  private DefaultModelServiceInfo defaultModelServiceInfo;
  private PositionHypothesisSelectionLogic[] hypothesisSelectionLogics;
  private QuantityService quantityService;
  /**
   * Stays null until setAccessPointsOfInterest first finds a change; that first call always counts
   * as a change.
   */
  private QuantityIDSet activeQuantityIds;
  private TreeSet accessPointQuantityIds = new TreeSet();
  private VisualizationProgress visualizationProgress = null;
  private DataRateResolver dataRateResolver;
  private MultiTaskProgressManager progressListeners = new MultiTaskProgressManager();
  private CoordinateSystemManager coordinateSystemManager;
  private DiscreteTopology discreteTopology;
  private ModelServiceInfo originalModelServiceInfo;
  private Requirements requirements;

  /**
   * A single listener: setting a new one replaces the old, and setSwitchValue calls it before any
   * per-switch listener.
   */
  private SwitchValueChangedListener switchValueChangedListener = null;

  private Setup setup;


  /**
   * Constructor for DefaultVisualizationManager.
   */
  public DefaultVisualizationManager(
      Setup setup,
      ObjectFactoryService objectFactory) {
    // Uses the parameter, not the field, because this.objectFactory is only assigned at the end of
    // the constructor.
    detailsVisualizer = (TopologyUpdater)
        objectFactory.createObject("DiscreteTopologyVisualizer/Details");
    overviewVisualizer = (TopologyUpdater)
        objectFactory.createObject("DiscreteTopologyVisualizer/Overview");
    contextVisualizer = (TopologyUpdater)
        objectFactory.createObject("DiscreteTopologyVisualizer/Context");
    modules.put("visualizationSwitchVariables", switchVariables);
    modules.put("quantityIdManager", quantityIdManager);
    // initSwitchTables must run first: initSwitchDefaults and registerSwitchListener both look up
    // the per-switch collection and skip names that lack one. In the reverse order,
    // quantityIdManager and analysisCache would not be registered and the defaults would reach no
    // listener.
    initSwitchTables();
    initSwitchDefaults();
    initRequirementsVisualizations();
    registerSwitchListener(analysisCache, "qualityThreshold");
    this.setup = setup;
    this.objectFactory = objectFactory;
    positioningSystem = PositioningSystemFactory.createPositioningSystem();
  }
  
  private void initRequirementsVisualizations() {
    requirementsVisualizationNames.add("networkRequirements");
    requirementsVisualizationNames.add("failReason");
  }

  private void initSwitchDefaults() {
    // Setting "dataRates" also makes setSwitchValue call updateAdapterWlanBand, so
    // "adapterWlanBand" gets a value derived from the default data rate settings during
    // construction.
    setSwitchValue(
      "dataRates",
      VisualizationVariables.DEFAULT_DATA_RATE_SETTINGS);
    setSwitchValue("networkLoad", new Double(0.0));
    setSwitchValue("nth_strongest_ap", new Integer(1));
    setSwitchValue("minimumDataRate", new Double(1));
    setSwitchValue("signalsAtChannel", new Integer(-1));
    setSwitchValue(
      "signalStrengthLowerBound",
      new Double(-80.0));
    setSwitchValue(
      "extrapolationMode",
      VisualizationVariables.DEFAULT_EXTRAPOLATION_MODE);
    setSwitchValue(
        "selectedAccessPoints",
        VisualizationVariables.DEFAULT_SELECTED_ACCESS_POINTS);
    setSwitchValue(
        "myAccessPoints",
        VisualizationVariables.DEFAULT_MY_ACCESS_POINTS);
  }

  private void initSwitchTables() {
    // Every switch name that may take listeners needs an entry here; a name missing from this
    // table can hold a value but never notifies anyone.
    switchListeners.put(
      "minimumDataRate",
      new ConcurrentlyModifiableCollection());
    switchListeners.put(
      "networkLoad",
      new ConcurrentlyModifiableCollection());
    switchListeners.put(
      "signalStrengthLowerBound",
      new ConcurrentlyModifiableCollection());
    switchListeners.put(
        "nth_strongest_ap",
        new ConcurrentlyModifiableCollection());
    switchListeners.put(
      "signalsAtChannel",
      new ConcurrentlyModifiableCollection());
    switchListeners.put(
      "extrapolationMode",
      new ConcurrentlyModifiableCollection());
    switchListeners.put(
      "dataRates",
      new ConcurrentlyModifiableCollection());
    switchListeners.put(
      "conversionFunction",
      new ConcurrentlyModifiableCollection());
    switchListeners.put(
      "qualityThreshold",
      new ConcurrentlyModifiableCollection());
    switchListeners.put(
      "adapterWlanBand",
      new ConcurrentlyModifiableCollection());
    switchListeners.put(
      "selectedAccessPoints",
      new ConcurrentlyModifiableCollection());
    switchListeners.put(
      "myAccessPoints",
      new ConcurrentlyModifiableCollection());
    
    // Visualization names are matched against the names passed to createVisualization, which are
    // also the object factory names.
    minimumDataRateVisualizations.add("SNR");
    minimumDataRateVisualizations.add("failReason");
    minimumDataRateVisualizations.add("networkRequirements");
    minimumDataRateVisualizations.add("interference");
    
    networkLoadVisualizations.add("DataRate");
    networkLoadVisualizations.add("interference");
    networkLoadVisualizations.add("SNR");
    networkLoadVisualizations.add("failReason");
    networkLoadVisualizations.add("networkRequirements");
    
    signalStrengthLowerBoundVisualizations.add("propagatedSignalOverlapVisualisation");
    signalStrengthLowerBoundVisualizations.add("failReason");
    signalStrengthLowerBoundVisualizations.add("networkRequirements");
    
    signalsAtChannelVisualizations.add("PropagatedSignalStrength");
    
    nthStrongestApVisualizations.add("PropagatedSignalStrength");
    
    extrapolationModeVisualizations.add("PropagatedSignalStrength");
    extrapolationModeVisualizations.add("DataRate");
    extrapolationModeVisualizations.add("interference");
    extrapolationModeVisualizations.add("propagatedSignalOverlapVisualisation");
    extrapolationModeVisualizations.add("MapAccuracy");
    extrapolationModeVisualizations.add("TestError");
    extrapolationModeVisualizations.add("DominantSignalOverlapVisualization");
    extrapolationModeVisualizations.add("Error90");
    extrapolationModeVisualizations.add("StrongestAP");
    extrapolationModeVisualizations.add("QualityAverage");
    extrapolationModeVisualizations.add("propagatedSurveyData");
    extrapolationModeVisualizations.add("SNR");
    extrapolationModeVisualizations.add("networkRequirements");
    extrapolationModeVisualizations.add("StrongestAP");
    extrapolationModeVisualizations.add("supportedTechnology");
    
    dataRatesVisualizations.add("DataRate");
    dataRatesVisualizations.add("PropagatedSignalStrength");
    dataRatesVisualizations.add("SNR");
    dataRatesVisualizations.add("interference");
    dataRatesVisualizations.add("networkRequirements");
    dataRatesVisualizations.add("failReason");
    dataRatesVisualizations.add("propagatedSignalOverlapVisualisation");
    dataRatesVisualizations.add("propagatedSurveyData");
    dataRatesVisualizations.add("StrongestAP");
    dataRatesVisualizations.add("supportedTechnology");
    
    conversionFunctionVisualizations.add("PropagatedSignalStrength");
    conversionFunctionVisualizations.add("SNR");
    conversionFunctionVisualizations.add("propagatedSignalOverlapVisualisation");
    conversionFunctionVisualizations.add("networkRequirements");
    
    positioningAccuracyCacheVisualizations.add("PositioningAccuracyAnalysisCache");
    
    adapterWlanBandVisualizations.add("PropagatedSignalStrength");
    adapterWlanBandVisualizations.add("SNR");
    adapterWlanBandVisualizations.add("DataRate");
    adapterWlanBandVisualizations.add("failReason");
    adapterWlanBandVisualizations.add("networkRequirements");
    adapterWlanBandVisualizations.add("interference");
    adapterWlanBandVisualizations.add("StrongestAP");
    adapterWlanBandVisualizations.add("propagatedSurveyData");
    adapterWlanBandVisualizations.add("propagatedSignalOverlapVisualisation");
    adapterWlanBandVisualizations.add("PropagatedSignalStrength");
    adapterWlanBandVisualizations.add("SNR");
    adapterWlanBandVisualizations.add("DataRate");
    adapterWlanBandVisualizations.add("failReason");
    adapterWlanBandVisualizations.add("networkRequirements");
    adapterWlanBandVisualizations.add("interference");
    adapterWlanBandVisualizations.add("StrongestAP");
    adapterWlanBandVisualizations.add("propagatedSurveyData");
    adapterWlanBandVisualizations.add("propagatedSignalOverlapVisualisation");
    adapterWlanBandVisualizations.add("supportedTechnology");
    
    selectedAccessPointsVisualizations.add("PropagatedSignalStrength");
    selectedAccessPointsVisualizations.add("SNR");
    selectedAccessPointsVisualizations.add("DataRate");
    selectedAccessPointsVisualizations.add("failReason");
    selectedAccessPointsVisualizations.add("networkRequirements");
    selectedAccessPointsVisualizations.add("interference");
    selectedAccessPointsVisualizations.add("StrongestAP");
    selectedAccessPointsVisualizations.add("propagatedSurveyData");
    selectedAccessPointsVisualizations.add("propagatedSignalOverlapVisualisation");
    selectedAccessPointsVisualizations.add("supportedTechnology");

    // registerSwitchListener calls switchValueUpdated(name, null) right away, so quantityIdManager
    // is told about both switches before initSwitchDefaults stores their values.
    registerSwitchListener(
      quantityIdManager,
      "selectedAccessPoints");
    registerSwitchListener(
      quantityIdManager,
      "myAccessPoints");
  }

  /**
   * Keeps the logics for analyze, which sizes its empty result from this array's length when the
   * positioning system is not ready, so this must be called before analyze in that case. Only the
   * hypothesis cache slot at index is cleared.
   */
  public void setPositionHypothesisSelectionLogics(
      PositionHypothesisSelectionLogic[] logics,
      int index) {
    this.hypothesisSelectionLogics = logics;
    analysisCache.setHypothesisSelectionLogics(logics);
    hypoCache.clearSlot(index);
  }

  /**
   * Clears only the hypothesis cache slot for the given index, so that slot is rebuilt on its next
   * use.
   */
  public void setVisualizedLogicIndex(int index) {
    hypoCache.clearSlot(index);
  }

  public void setPositioningMode(PositioningMode tableMode) {
    analysisCache.setPositioningMode(tableMode);
  }


  /**
   * With a system that is not ready, returns one empty statistics object per selection logic,
   * built on defaultModelServiceInfo, without consulting the cache. Otherwise it reads the cached
   * statistics for the survey set and converts them to local coordinates when
   * coordinateSystemManager is set, which happens only after a floor-based model service was
   * applied.
   */
  public PositioningAccuracyStatistics[] analyze(Set surveys) {
    if (!positioningSystem.isReady()) {
      PositioningAccuracyStatisticsImp[] zeros =
          new PositioningAccuracyStatisticsImp[hypothesisSelectionLogics.length];
      for (int i = 0; i < zeros.length; i++) {
        zeros[i] = new PositioningAccuracyStatisticsImp(defaultModelServiceInfo);
      }
      return zeros;
    }
    PositioningAccuracyStatistics[] statistics =
        analysisCache.getSurveySetStatistics(surveys);
    if (coordinateSystemManager != null) {
      return transformErrorVectorsToLocalCoordinateSystem(statistics);
    }
    return statistics;
  }
  
  /**
   * Builds a new statistics object per entry over originalModelServiceInfo and rewrites each error
   * vector: the "from" point is converted against the map of the correct slot, and the "to" point
   * against impMapId. It reads discreteTopology and coordinateSystemManager, which the floor-based
   * branch of applyPositioningSystem sets together.
   */
  public PositioningAccuracyStatistics[] transformErrorVectorsToLocalCoordinateSystem(
      PositioningAccuracyStatistics[] statistics) {
    PositioningAccuracyStatisticsImp[] newStatistics =
      new PositioningAccuracyStatisticsImp[statistics.length];
    for (int i = 0; i < statistics.length; i++) {
      newStatistics[i] = new PositioningAccuracyStatisticsImp(originalModelServiceInfo);
      for (Iterator iterator = statistics[i].errorVectorIterator(); iterator.hasNext(); ) {
        ErrorVector vector = (ErrorVector)iterator.next();
        Slot slot = discreteTopology.getSlot(vector.getCorrectSlotID());
        // The correct slot's map id is taken from awtAreaCache, so that cache must have been set
        // up for the current topology.
        long correctMapId = awtAreaCache.getSlotMapId(slot);
        // The estimate starts on the correct slot's map and moves only when the area cache's
        // coordinate system prefers another map. For example, with the correct slot on map 3 and a
        // preferred point returned on map 5, "to" is converted with map 5 and "from" with map 3.
        // When awtAreaCache was given null, both stay on map 3.
        long impMapId = correctMapId;
        MapPoint to = vector.getTo();
        MapPoint from = vector.getFrom();
        CoordinateSystemManager coordMan = awtAreaCache.getCoordinateSystem();
        if (coordMan != null) {
          // The estimate is passed as a FloorPoint with z fixed at 0 and keeps its own map id; a
          // null answer leaves impMapId unchanged.
          MapPoint to2 = coordMan.getPreferredMapPoint(
            new FloorPoint(to.getX(), to.getY(), 0, to.getMapId()), correctMapId);
          if (to2 != null) {
            impMapId = to2.getMapId();
          }
        }
        PositionHypothesis hypothesis = vector.getPositionHypothesis();
        // Both conversions pass the chosen map id, the point's own map id, x and y cast to float,
        // and z 0.
        MapPoint transTo = coordinateSystemManager.getMapPoint(
            impMapId,
            to.getMapId(),
            (float) to.getX(),
            (float) to.getY(),
            0);
        MapPoint transFrom = coordinateSystemManager.getMapPoint(
            correctMapId,
            from.getMapId(),
            (float) from.getX(),
            (float) from.getY(),
            0);
        // Copies every hypothesis value except the position, which becomes the converted estimate;
        // the two quality flags are set afterwards because the constructor does not take them.
        MapPointHypothesis convertedHypothesis = new MapPointHypothesis(
            hypothesis.getContext(),
            transTo,
            hypothesis.getTime(),
            hypothesis.getProbability(),
            hypothesis.getRadius(),
            hypothesis.getBelief(),
            hypothesis.getEvidence(),
            hypothesis.getContinuity(),
            hypothesis.getEstimateType());
        convertedHypothesis.setExactQualityLevel(hypothesis.getExactQualityLevel());
        convertedHypothesis.setMeetsQualityRequirements(hypothesis.meetsQualityRequirements());
        // Only the points are converted; the error value, correct slot id, correct area and time
        // are copied unchanged.
        ErrorVector converted = new ErrorVector(
            transFrom,
            vector.getCorrectSlotID(),
            0,
            vector.getError(),
            vector.getCorrectArea(),
            vector.getTime(),
            convertedHypothesis);
        converted.setTo(transTo);
        newStatistics[i].addErrorVector(converted);
      }
      // The zone and rejection counts are copied as they are, and initStatistics runs only after
      // all converted vectors and counts are in place.
      newStatistics[i].setCorrectZone(statistics[i].getCorrectZoneCount());
      newStatistics[i].setWrongZone(statistics[i].getWrongZoneCount());
      newStatistics[i].setRejected(statistics[i].getRejectedCount());
      newStatistics[i].initStatistics();
    }
    return newStatistics;
  }

  public PositioningAccuracyStatistics[] analyze(
      Set surveys,
      PositionHypothesisSelectionLogic[] localLogics) {
    return analyze(surveys);
  }

  /**
   * Clears the shared module map, so getModule returns null until populateModules runs again, and
   * calls nullify on every cached visualization. The visualizations stay cached by name.
   */
  public void resetVisualizations() {
    modules.clear();
    for (Iterator iter = visualizations.values().iterator();
          iter.hasNext();) {
      ModuleBasedVisualization visu =
          (ModuleBasedVisualization)iter.next();
      visu.nullify();
    }
    logger.debug("Visualizations reseted");
  }

  /**
   * Returns false and leaves the manager emptied when the system is not ready; otherwise it
   * rebuilds the area cache, the model-service fields, the topology visualizers, the module map,
   * the vector and hypothesis caches and the survey sets, then pushes the modules to every
   * consumer and returns true.
   */
  private synchronized boolean applyPositioningSystem(
      PositioningSystem localPositioningSystem,
      ModelService localModelService) {

    ModelService modelService = localModelService;
    if (!localPositioningSystem.isReady()) {
      // For a system that is not ready, every cache and the lookup table are dropped before the
      // system is stored.
      testVectorCache.reset();
      trainVectorCache.reset();
      awtAreaCache.reset();
      mapIdLookupTable = null;
      hypoCache.clear();
      resetVisualizations();
      positioningSystem = localPositioningSystem;
      // The modules map was just cleared by resetVisualizations, so each visualization is given an
      // empty module map here.
      for (Iterator iter = visualizations.entrySet().iterator(); iter.hasNext();) {
        Map.Entry entry = (Map.Entry) iter.next();
        ModuleBasedVisualization visu = (ModuleBasedVisualization)entry.getValue();
        visu.applyModules(modules);
      }
      return false;
    }
    // The area cache is reset before the branch below, which sets it up again only for floor-based
    // and wrapped model services.
    awtAreaCache.reset();
    long startTime = System.currentTimeMillis();
    this.positioningSystem = localPositioningSystem;
    // Only a floor-based model service sets the lookup table, coordinate manager, topology info,
    // discreteTopology and originalModelServiceInfo fields. For any other service the coordinate
    // manager is cleared and the other fields keep the values an earlier call left.
    if (modelService instanceof FloorBasedModelService) {
      mapIdLookupTable =
          ((FloorBasedModelService) modelService).getMapIdLookupTable();
      coordinateSystemManager =
          ((FloorBasedModelService) modelService).getCoordinateSystemManager();
      originalMapBasedTopologyInfo =
        ((FloorBasedModelService) modelService).getOriginalMapBasedTopologyInfo();
      DiscreteTopologyLike positioningModel = (DiscreteTopologyLike) positioningSystem.getModule(
        "PositioningModel");
      // A DefaultCoordinateSystemManager is not handed to awtAreaCache, which receives null in its
      // place.
      if (coordinateSystemManager instanceof DefaultCoordinateSystemManager) {
        awtAreaCache.setup(
            null,
            originalMapBasedTopologyInfo,
            positioningModel);
      } else {
        awtAreaCache.setup(
          coordinateSystemManager,
          originalMapBasedTopologyInfo,
          positioningModel);
      }
      discreteTopology = (DiscreteTopology) positioningSystem.getModule(
        "DiscreteTopology");
      originalModelServiceInfo =
          ((FloorBasedModelService) modelService).getOriginalModelServiceInfo();
    }
    else if (modelService instanceof FilteredModelService) {
      coordinateSystemManager = null;
    }
    else {
      // Other services are wrapped so that DefaultModelServiceInfo, the topology visualizers and
      // the survey cast below all receive a FilteredModelService.
      modelService = new FilteredModelService(modelService);
      coordinateSystemManager = null;
      awtAreaCache.setup(null, null, null);
    }
    quantityService = (QuantityService) positioningSystem.getModule(
      "QuantityService");
    defaultModelServiceInfo = new DefaultModelServiceInfo(modelService);
    // This local variable shadows the field, which only the floor-based branch above assigns.
    DiscreteTopology discreteTopology = (DiscreteTopology)
        localPositioningSystem.getModule("DiscreteTopology");
    detailsVisualizer.applyTopology(
        discreteTopology,
        (DiscreteTopologyLike)
        localPositioningSystem.getModule("PositioningModel"),
        modelService);
    overviewVisualizer.applyTopology(
        discreteTopology,
        (DiscreteTopologyLike)
        localPositioningSystem.getModule("PositioningModel"),
        modelService);
    contextVisualizer.applyTopology(
        discreteTopology,
        (DiscreteTopologyLike)
        localPositioningSystem.getModule("PositioningModel"),
        modelService);
    // Must follow the branch above, because it publishes mapIdLookupTable and
    // originalMapBasedTopologyInfo as they were just set; for other services these may be null or
    // left over from an earlier call.
    populateModules();
    positioningSystemVersion = localPositioningSystem.getVersion();
    logger.debug("Caching vectors...");
    long vectorCacheStart = System.currentTimeMillis();
    // Both vector caches are initialized before hypoCache receives the system, and the timing only
    // goes to the debug log.
    testVectorCache.initModules(localPositioningSystem);
    trainVectorCache.initModules(localPositioningSystem);
    long vectorCacheMiddle = System.currentTimeMillis();
    logger.debug(
        "Vectors cached, time: " +
        (vectorCacheMiddle - vectorCacheStart) +
        " ms");
    hypoCache.updatePositioningSystem(localPositioningSystem);
    Set test = new TreeSet();
    Set train = new TreeSet();
    SurveyModelService surveys = (SurveyModelService)
      localPositioningSystem.getModule("SurveyModelService");
    // Local survey ids run from 0 to getSurveyCount() - 1 as shorts. A survey flagged as both test
    // and training data has its global id in both sets.
    short localId = 0;
    while (localId < surveys.getSurveyCount()) {
      SurveyModel model = surveys.getSurveyByLocalId(localId);
      if (model.isTestData()) {
        test.add(model.getGlobalId());
      }
      if (model.isTrainingData()) {
        train.add(model.getGlobalId());
      }
      localId++;
    }
    // The cast requires the model service in use to implement SurveyService; otherwise this throws
    // ClassCastException after the caches were already rebuilt.
    setSurveysOfInterest(
        train,
        test,
        (SurveyService) modelService);
    // Modules are handed out only after the survey sets are in place, and analysisCache.initialize
    // runs last, once every consumer holds the new modules.
    analysisCache.applyModules(modules);

    quantityIdManager.applyModules(modules);
    for (Iterator iter = visualizations.entrySet().iterator(); iter.hasNext();) {
      Map.Entry entry = (Map.Entry) iter.next();
      ModuleBasedVisualization visu = (ModuleBasedVisualization)entry.getValue();
      visu.applyModules(modules);
    }
    analysisCache.initialize(defaultModelServiceInfo, localPositioningSystem);
    long endTime = System.currentTimeMillis();
    logger.debug(
        "Visualization manager ready, total initializing time: " +
        (endTime - startTime) +
        " ms");
    return true;
  }

  /**
   * Clears the map and copies in the positioning system's modules first, then adds this manager's
   * entries, so any system module with the same name is overwritten. For example, a system module
   * named "hypoCache" is replaced by this manager's cache. Null values such as the lookup table
   * for non-floor services are stored as they are, since HashMap accepts them.
   */
  private synchronized void populateModules() {
    modules.clear();
    modules.putAll(positioningSystem.getModules());
    modules.put("hypoCache", hypoCache);
    modules.put("testVectorCache", testVectorCache);
    modules.put("trainVectorCache", trainVectorCache);
    modules.put("positioningSystem", positioningSystem);
    modules.put("mapIdLookupTable", mapIdLookupTable);
    modules.put("awtAreaCache", awtAreaCache);
    modules.put("visualizationSwitchVariables", switchVariables);
    modules.put("networkQuantityCalculator", networkQuantityCalculator);
    modules.put("dataRateRoamingLogic", dataRateRoamingLogic);
    modules.put("nthStrongestRoamingLogic", nthStrongestRoamingLogic);
    modules.put("pssidRangeResolver", pssidRangeResolver);
    modules.put("defaultRangeResolver", defaultRangeResolver);
    modules.put("quantityIdManager", quantityIdManager);
    modules.put("DiscreteTopologyVisualizer/Details", detailsVisualizer);
    modules.put("DiscreteTopologyVisualizer/Overview", overviewVisualizer);
    modules.put("DiscreteTopologyVisualizer/Context", contextVisualizer);
    modules.put("EssMapIdLookUpTable", originalMapBasedTopologyInfo);
  }

  /**
   * The value is stored before notification, so listeners that read it back through
   * getInterestRegion see the new region.
   */
  public void setInterestRegion(InterestRegion interestRegion) {
    this.interestRegion = interestRegion;
    notifyInterestRegionListeners();
  }

  /**
   * Stores first and then notifies only the visualizations named in
   * requirementsVisualizationNames, which read the value through getRequirements.
   */
  public void setRequirements(Requirements requirements) {
    this.requirements = requirements;
    notifyRequirementsListeners();
  }

  public void setDataRateResolver(DataRateResolver resolver) {
    this.dataRateResolver = resolver;
  }

  public void notifyInterestRegionListeners() {
    interestRegionListeners.forEachElement(new InterestRegionUpdateClosure(this));
  }
  
  public void notifyRequirementsListeners() {
    requirementsListeners.forEachElement(new ListenerNotifyClosure(this));
  }

  /**
   * Ignored when the system is not ready or the set is null. The previous ids are cleared before
   * checking for signal-strength support, so without support the set stays empty and nobody is
   * notified. Access point ids with no quantity are skipped.
   */
  public void setAccessPointsOfInterest(Set accessPoints) {
    if (!positioningSystem.isReady()) {
      return;
    }
    if (accessPoints == null) {
      return;
    }
    SignalStrengthQuantitySupport spSupport = quantityService.getSignalStrengthQuantitySupport();
    accessPointQuantityIds.clear();
    if (spSupport == null) {
      return;
    }
    for (Iterator iter = accessPoints.iterator(); iter.hasNext();) {
      Long accessPointId = (Long) iter.next();
      QuantityID quantityID = spSupport.getQuantityByLogicalSignalSourceId(accessPointId.longValue());
      if (quantityID == null) {
        continue;
      }
      accessPointQuantityIds.add(quantityID.getIdNumber());
    }
    QuantityIDSetImp qids = new QuantityIDSetImp(accessPointQuantityIds);
    boolean notify = true;
    // A change is found when there is no active set yet, when the sizes differ, or when some new
    // id is missing from the active set. For example, with active {4, 9}, new {9, 4} gives no
    // notification, while new {4, 7} fails on 7 and notifies.
    if (activeQuantityIds != null && qids.size() == activeQuantityIds.size()) {
      notify = false;
      for (int i = 0; i < qids.size() && !notify; i++) {
        if (!activeQuantityIds.contains(qids.get(i))) {
          notify = true;
        }
      }
    }
    // Only a real change replaces the active set, updates hypoCache's quantities and notifies the
    // active-quantity listeners.
    if (notify) {
      activeQuantityIds = new QuantityIDSetImp(accessPointQuantityIds);
      hypoCache.setQuantities(activeQuantityIds);
      notifyActiveQuantityListeners();
    }
  }

  public void notifyActiveQuantityListeners() {
    activeQuantityListeners.forEachElement(new ActiveQuantitiesClosure(this));
  }

  /**
   * Stores the progress first, so the closures can read it back through getVisualizationProgress.
   */
  public void setVisualizationProgress(VisualizationProgress visualizationProgress) {
    this.visualizationProgress = visualizationProgress;
    visualizationProgressListeners.forEachElement(new VisualizationProgressClosure(this));
  }

  /**
   * The test set replaces the test cache's surveys and the training set replaces the training
   * cache's, and the test cache is then handed again to analysisCache.
   */
  public void setSurveysOfInterest(Set trainingSurveys, Set testSurveys, SurveyService modelService) {
    if (!surveyCachingEnabled) {
      return;
    }
    testVectorCache.updateSurveys(testSurveys, modelService);
    trainVectorCache.updateSurveys(trainingSurveys, modelService);
    analysisCache.setVectorCache(testVectorCache);
  }

  /**
   * Returns null for a name that was never set.
   */
  public Object getSwitchValue(String switchName) {
    return switchVariables.get(switchName);
  }

  public void setSwitchValueChangedListener(SwitchValueChangedListener switchValueChangedListener) {
    this.switchValueChangedListener = switchValueChangedListener;
  }

  public void setSwitchValue(String name, Object value) {
    setSwitchValue(name, value, null);
  }

  /**
   * Stores the value, informs the single changed-value listener, then every listener registered
   * for this name through a closure carrying the optional content listener, which may be null. A
   * "dataRates" change also recomputes "adapterWlanBand" by a nested setSwitchValue call that
   * passes no content listener.
   */
  public void setSwitchValue(
    String name,
    Object value,
    VisualizationContentChangedListener listener) {
    switchVariables.put(name, value);
    if (switchValueChangedListener != null) {
      switchValueChangedListener.valueChanged(name, value);
    }
    ConcurrentlyModifiableCollection collection = (ConcurrentlyModifiableCollection)
        switchListeners.get(name);
    final String localName = name;
    final VisualizationContentChangedListener localListener = listener;
    if (collection != null) {
      collection.forEachElement(new SwitchValueClosure(this, localName, localListener));
    }
    if (name.equals("dataRates")) {
      updateAdapterWlanBand();
    }
  }
  
  /**
   * Collects the technology of every data rate setup into a sorted set, so setups that share a
   * technology yield one entry, and publishes it as "adapterWlanBand". Returns without change if
   * "dataRates" is unset.
   */
  private void updateAdapterWlanBand() {
    DataRateSettings settings = (DataRateSettings) switchVariables.get("dataRates");
    if (settings == null) {
      return;
    }
    DataRateSetup[] setups = settings.getSetups();
    TreeSet technologySet = new TreeSet();
    boolean added = false;
    for (int i = 0; i < setups.length && !added; i++) {
      technologySet.add(setups[i].getTechnology());
    }
    setSwitchValue(
        "adapterWlanBand",
        technologySet);
  }

  /**
   * An unknown name yields the shared null visualization; otherwise each call returns a new
   * delegate around the one cached visualization for that name.
   */
  public NextGenerationVisualization createVisualization(String visualizationName) {
    ModuleBasedVisualization visu = getOrCreateVisualization(visualizationName);
    if (visu == null) {
      return NullNextGenerationVisualization.INSTANCE;
    }
    return new VisualizationDelegate(this, visu);
  }

  /**
   * Visualizations are cached by name. On the first request it creates the object, gives it the
   * system-independent modules, registers its switches and adds it to the listener collections. If
   * the factory returns null, nothing is cached, so a later call tries again.
   */
  private ModuleBasedVisualization getOrCreateVisualization(String visualizationName) {
    ModuleBasedVisualization rval = (ModuleBasedVisualization) visualizations.get(visualizationName);
    if (rval != null) {
      return rval;
    }
    rval = (ModuleBasedVisualization) objectFactory.createObject(visualizationName);
    if (rval == null) {
      return null;
    }
    visualizations.put(visualizationName, rval);
    rval.applyPositioningSystemIndependentModules(modules);
    registerVisualizationSwitches(visualizationName, rval);
    interestRegionListeners.add(rval);
    listeners.add(rval.getRangeListener());
    activeQuantityListeners.add(rval.getActiveQuantitiesListener());
    visualizationProgressListeners.add(rval.getVisualizationProgressListener());
    // Runs after the new range listener is added, so the new visualization is included in this
    // notification.
    notifyAllListeners();
    if (requirementsVisualizationNames.contains(visualizationName)) {
      requirementsListeners.add(rval);
    }
    return rval;
  }
  
  /**
   * Checks each switch's name set and registers the visualization only for the switches whose sets
   * contain its name; addSwitchListener skips visualizations that are not SwitchListeners.
   */
  private void registerVisualizationSwitches(String visualizationName, ModuleBasedVisualization newVisualization) {
    if (minimumDataRateVisualizations.contains(visualizationName)) {
      addSwitchListener(newVisualization, "minimumDataRate");
    }
    if (networkLoadVisualizations.contains(visualizationName)) {
      addSwitchListener(newVisualization, "networkLoad");
    }
    if (signalStrengthLowerBoundVisualizations.contains(visualizationName)) {
      addSwitchListener(newVisualization, "signalStrengthLowerBound");
    }
    if (nthStrongestApVisualizations.contains(visualizationName)) {
      addSwitchListener(newVisualization, "nth_strongest_ap");
    }
    if (signalsAtChannelVisualizations.contains(visualizationName)) {
      addSwitchListener(newVisualization, "signalsAtChannel");
    }
    if (extrapolationModeVisualizations.contains(visualizationName)) {
      addSwitchListener(newVisualization, "extrapolationMode");
    }
    if (dataRatesVisualizations.contains(visualizationName)) {
      addSwitchListener(newVisualization, "dataRates");
    }
    if (conversionFunctionVisualizations.contains(visualizationName)) {
      addSwitchListener(newVisualization, "conversionFunction");
    }
    if (adapterWlanBandVisualizations.contains(visualizationName)) {
      addSwitchListener(newVisualization, "adapterWlanBand");
    }
    if (selectedAccessPointsVisualizations.contains(visualizationName)) {
      addSwitchListener(newVisualization, "selectedAccessPoints");
    }
  }
  
  private void addSwitchListener(ModuleBasedVisualization visualization, String variableName) {
    if (visualization instanceof SwitchListener) {
      registerSwitchListener((SwitchListener) visualization, variableName);
    }
  }
  
  /**
   * An unknown switch name is ignored without error. A registered listener is called at once with
   * a null value, so it learns of the switch before any value change.
   */
  private void registerSwitchListener(SwitchListener listener, String variableName) {
    ConcurrentlyModifiableCollection collection = (ConcurrentlyModifiableCollection)
        switchListeners.get(variableName);
    if (collection != null) {
      collection.add(listener);
      listener.switchValueUpdated(variableName, null);
    }
  }

  public void addProgressListener(MultiTaskProgressListener listener) {
    progressListeners.addProgressListener(listener);
  }

  public void removeProgressListener(MultiTaskProgressListener listener) {
    progressListeners.removeProgressListener(listener);
  }

  /**
   * Throws IllegalStateException when no positioning system is set.
   */
  public void addProgressListenerForPositioningSystem(MultiTaskProgressListener listener) {
    checkPositioningSystem();
    positioningSystem.addProgressListener(listener);
  }

  /**
   * Requires an existing positioning system, then builds a lightweight or full one depending on
   * the flag. It initializes and applies that system with the default model service and then with
   * the caller's model, so the second apply replaces what the first set. Being synchronized like
   * applyPositioningSystem, it holds the same lock across both passes.
   */
  public synchronized void reset(ModelService model, boolean localPositioningSystem)
      throws InterruptedException {
    checkPositioningSystem();
    resetVisualizations();
    if (localPositioningSystem) {
      positioningSystem = PositioningSystemFactory.createLightWeightPositioningSystem();
    }
    else {
      positioningSystem = PositioningSystemFactory.createPositioningSystem();
    }
    positioningSystem.initializePositioningModel(defaultModelService);
    applyPositioningSystem(positioningSystem, defaultModelService);
    System.currentTimeMillis();
    positioningSystem.initializePositioningModel(model);
    applyPositioningSystem(positioningSystem, model);
    System.currentTimeMillis();
  }

  /**
   * Returns null for unknown names and, after resetVisualizations, for every name until
   * populateModules runs again.
   */
  public Object getModule(String moduleName) {
    return modules.get(moduleName);
  }

  /**
   * Returns the live map, so callers see later clears and refills and their writes reach every
   * module consumer.
   */
  public Map getModules() {
    return modules;
  }

  private void checkPositioningSystem() {
    if (positioningSystem == null) {
      throw new IllegalStateException("pos sys not set");
    }
  }
  

  // Accessors used by the listener callback classes.
  public static InterestRegion getInterestRegion(DefaultVisualizationManager manager) {
    return manager.interestRegion;
  }

  public static Requirements getRequirements(DefaultVisualizationManager manager) {
    return manager.requirements;
  }

  public static QuantityIDSet getActiveQuantityIds(DefaultVisualizationManager manager) {
    return manager.activeQuantityIds;
  }

  public static VisualizationProgress getVisualizationProgress(DefaultVisualizationManager manager) {
    return manager.visualizationProgress;
  }

  public static ModelMapRegistry getMapIdLookupTable(
      DefaultVisualizationManager manager) {
    return manager.mapIdLookupTable;
  }

  /**
   * Under an Avalon container the no-argument constructor is used, and the container calls
   * service, configure and then initialize in that order. The other constructor takes the service
   * directly and registers at once with a default Setup.
   */
  public static class Factory implements ObjectFactory, Initializable, Configurable, Serviceable {
    private Setup setup;
    private ObjectFactoryService objectFactoryService;

    public Factory() {
      setup = new Setup();
    }

    public Factory(ObjectFactoryService objectFactoryService) {
      setup = new Setup();
      this.objectFactoryService = objectFactoryService;
      initialize();
    }

    public void service(ServiceManager manager) throws ServiceException {
      objectFactoryService
          = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
    }

    /**
     * Registers this factory with the object factory service under "VisualizationManager" with the
     * key "default"; objectFactoryService must already be set.
     */
    public void initialize() {
      objectFactoryService.register(
          "VisualizationManager",
          "default",
          this);
    }

    /**
     * Each call creates a new manager, which gets this factory's current Setup and object factory
     * service.
     */
    public Object createObject(String setupName) {
      DefaultVisualizationManager manager = new DefaultVisualizationManager(setup, this.objectFactoryService);
      return manager;
    }

    /**
     * Replaces the Setup with a freshly configured one; managers created earlier keep the previous
     * Setup object.
     */
    public void configure(Configuration configuration) throws ConfigurationException {
      setup = new Setup();
      setup.configure(configuration);
    }
  }

  /**
   * Its configuration handling is that of ConfigurableBase.
   */
  public static class Setup extends ConfigurableBase {
    public void configure(Configuration configuration) throws ConfigurationException {
      super.configure(configuration);
    }
  }
}
