/*
 * Abstract base for coverage visualizations that fill one per-slot CoverageValues buffer for a
 * time and turn it into range areas through one of three area providers: details, overview
 * (smoothed) and context. applyModules wires everything from the module map and marks the instance
 * initialized; ranges arrive through updateRanges and settings through switchValueUpdated. Each
 * compute*Areas method first calls ensureAreasCalculated, which runs the subclass calculateAreas
 * once per time and remembers that time, then asks its provider for areas. invalidate resets the
 * buffer and forgets loaded times so the next request recomputes. With settings.useAreaCache set,
 * the area cache answers instead.
 */
package com.sellenia.coverage;

import com.sellenia.routing.ModelMapRegistry;
import com.sellenia.routing.MultiTaskProgressManager;

import com.sellenia.routing.RouteIndex;
import com.sellenia.routing.DiscreteTopologyLike;
import com.sellenia.routing.SurveyContext;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.rssinormalization.conversion.IdentityConversionFunction;
import com.sellenia.visualization.ActiveQuantitiesListener;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.InterestRegion;
import com.sellenia.visualization.ModuleBasedVisualization;
import com.sellenia.visualization.NullVisualizationProgress;
import com.sellenia.visualization.Range;
import com.sellenia.visualization.SwitchListener;
import com.sellenia.visualization.VisualizationContentChangedListener;
import com.sellenia.visualization.VisualizationProgress;
import com.sellenia.visualization.VisualizationProgressListener;
import com.sellenia.visualization.VisualizationVariables;
import com.sellenia.visualization.administration.MapPropertyWizard;
import com.sellenia.visualization.administration.PingManager;
import com.sellenia.visualization.administration.QuantityIdManager;
import com.sellenia.visualization.administration.SlotPropertyWizard;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Base class for all visualizations that want to calculate their range values
 * from SlotQuantities.
 */

public abstract class BaseVisualization implements ModuleBasedVisualization, SwitchListener {

	/**
	 * Its ordinal indexes slotModels, so it selects which slot model getCurrentSlotModel returns.
	 */
	protected VisualizationVariables.ExtrapolationMode extrapolationMode = VisualizationVariables.DEFAULT_EXTRAPOLATION_MODE;


	/**
	 * Three entries indexed by the RAW, HYBRID and PROPAGATION ordinals; null until applyModules
	 * runs without the area cache.
	 */
	private SurveyContext[] slotModels;

	private SurveyContext rawSlotModel;

	private SurveyContext propagatedSlotModel;

	private SurveyContext smoothedSlotModel;

	/**
	 * Looked up in applyModules but kept out of slotModels, so getSlotModel never returns it.
	 */
	protected SurveyContext noiseSlotModel;
	protected PingManager pingManager;
	/**
	 * Static, so one instance is shared by every visualization.
	 */
	protected static VisualizationProgress visualizationProgress = new NullVisualizationProgress();
	private TopologyUpdater detailsVisualizer;
	private TopologyUpdater overviewVisualizer;
	private TopologyUpdater contextVisualizer;
	protected AreaProvider detailsAreaCalculator;
	protected AreaProvider overviewAreaCalculator;
	protected AreaProvider contextAreaCalculator;
	protected Range[] ranges;
	protected InterestRegion interestRegion;
	protected DiscreteTopology topology;
	protected DiscreteTopologyLike positioningModel;
	/**
	 * Per-range lists returned by the getters while the visualization is not initialized; sized by
	 * updateRanges.
	 */
	protected List[] areas;
	protected boolean initialized = false;
	private final String name;
	protected RouteIndex mapSlotResolver;
	protected VisualizationProgressReporter progressListener = new VisualizationProgressReporter(
			this);

	public Logger logger = Logger.getLogger("com.sellenia.positioning.visualization");

	/**
	 * Replaced by a fresh instance in the constructor when the area cache is enabled; only the
	 * cache path reads it.
	 */
	public PositioningModelAreaCache rangeCache = new PositioningModelAreaCache();

	protected ConfigurableBase settings;

	protected MultiTaskProgressManager progressTracker = new MultiTaskProgressManager();

	/**
	 * Subclasses pass it to progressTracker.taskStarted as the key of their task.
	 */
	protected Object progressLock = new Object();

	protected SignalQualityEstimator networkQuantityCalculator = null;

	/**
	 * True only after applyModules found a ready positioning system; ensureAreasCalculated does
	 * nothing while it is false.
	 */
	protected boolean ready = false;

	/**
	 * switchValueUpdated reads its entries by key, so applyPositioningSystemIndependentModules
	 * must set it before the first switch update.
	 */
	protected HashMap switchVariables;

	TreeSet pendingQuantities = new TreeSet();

	/**
	 * Replaced wholesale on an adapterWlanBand switch, or reset to an empty set when that entry is
	 * null; createParameters passes it on as the access points.
	 */
	protected Set wlanBands = new TreeSet();

	private ModelMapRegistry mapIdLookup;

	protected QuantityIDSet activeQuantityIds;

	private boolean extrapolationEnabled;

	protected ConversionFunction conversionFunction;

	protected QuantityService quantityService;

	protected RangeLocator rangeResolver;

	protected QuantityIdManager quantityIdManager;

    /**
     * Sized to the topology's slot count; calculateAreas fills it and all three area providers
     * read it.
     */
    private CoverageValues slotBuffer;

    /**
     * Times whose values are already in slotBuffer; ensureAreasCalculated skips calculateAreas for
     * any time present here.
     */
    private HashSet loadedTimes = new HashSet();

    protected DataRateSettings dataRateSettings;

    protected SlotPropertyWizard slotPropertyWizard = null;

    protected MapPropertyWizard mapPropertyWizard = null;



	/**
	 * Initializes the visualization with the given name.
	 * 
	 * @param name
	 *            the name of the visualization.
	 */
	protected BaseVisualization(String name, ConfigurableBase settings,
			boolean extrapolationEnabled) {
		this.name = name;
		this.settings = settings;
		this.extrapolationEnabled = extrapolationEnabled;
		if (settings.useAreaCache) {
			this.rangeCache = new PositioningModelAreaCache();
		}
	}

	/**
	 * Builds a new CalculationSettings on each call from the current selection, bands, quantity
	 * service and slot model, so applyModules must have set quantityService and quantityIdManager
	 * first.
	 */
	protected CalculationSettings createParameters() {
		CalculationSettings settings = new CalculationSettings();
		settings.setAccessPoints(wlanBands);
		settings.setWlanSupport(this.quantityService.getWlanSupport());
		settings.setQuantityService(quantityService);
		settings.setQuantityIds(quantityIdManager
				.getSelectedAccessPoints());
		settings.setPrimaryModel(getCurrentSlotModel());

		settings.setPositionTopology(positioningModel);
		settings.setQuantityIdManager(quantityIdManager);

		return settings;
	}

	public ActiveQuantitiesListener getActiveQuantitiesListener() {
		return this;
	}

	/**
	 * A new active set invalidates cached values, so the next area request recalculates.
	 */
	public void activeQuantitiesUpdated(QuantityIDSet quantityIds) {
		this.activeQuantityIds = quantityIds;
		this.invalidate();
	}

	public void beUninitialized() {
		initialized = false;
	}

	public void beInitialized() {
		initialized = true;
	}

	public void interestRegionUpdated(InterestRegion region) {

		setInterestRegion(region);
	}

	/**
	 * True for NaN and both infinities, e.g. 1.0/0.0; false for any ordinary value such as 1.0.
	 */
	public boolean isNotFinite(double a) {
		if (Double.isNaN(a) || Double.isInfinite(a))
			return true;
		return false;
	}

	public String getName() {
		return name;
	}

	public void applyPositioningSystemIndependentModules(Map modules) {
		// The cast requires the map entry to be a HashMap or null.
		switchVariables = (HashMap) modules.get("visualizationSwitchVariables");

	}

	public void applyModules(Map modules) {

	    if (settings.useAreaCache) {
	        // areas are served from the cache instead of slot calculations
	        rangeCache.updateModel(modules);
	        
	    } else {
	        PositioningSystem positioningSystem = (PositioningSystem) modules
	        .get("positioningSystem");

	        // Without a ready positioning system the instance is left uninitialized, so the
	        // getters return only the empty per-range lists.
	        if (positioningSystem == null || !positioningSystem.isReady()) {
	            ready = false;
	            this.beUninitialized();
	            return;
	        }
	        ready = true;
	        this.quantityService = (QuantityService) positioningSystem
	        .getModule("QuantityService");
	        topology = (DiscreteTopology) positioningSystem
	        .getModule("DiscreteTopology");
	        positioningModel = (DiscreteTopologyLike) positioningSystem
	        .getModule("PositioningModel");
	        mapSlotResolver = new RouteIndex(positioningModel);
	        pingManager = (PingManager) modules.get("pingManager");
	        // A fresh buffer sized to the whole topology, so values from an earlier model are
	        // dropped.
	        slotBuffer = new CoverageValues(topology.getSlotCount());
	        detailsVisualizer = (TopologyUpdater) modules
	        .get("DiscreteTopologyVisualizer/Details");
	        overviewVisualizer = (TopologyUpdater) modules
	        .get("DiscreteTopologyVisualizer/Overview");
	        contextVisualizer = (TopologyUpdater) modules
	        .get("DiscreteTopologyVisualizer/Context");

	        // The area providers come from the three topology visualizers, so all three modules
	        // must be in the map.
	        this.detailsAreaCalculator = detailsVisualizer.getResult();
	        this.overviewAreaCalculator = overviewVisualizer.getResult();
	        this.contextAreaCalculator = contextVisualizer.getResult();
	        detailsAreaCalculator.applyParameters(modules);
	        overviewAreaCalculator.applyParameters(modules);
	        contextAreaCalculator.applyParameters(modules);
	        this.mapIdLookup = (ModelMapRegistry) modules
	        .get("mapIdLookupTable");
	        rawSlotModel = (SurveyContext) modules
	        .get("SlotQuantityDataModel");
	        smoothedSlotModel = (SurveyContext) modules
	        .get("SlotQuantityDataModel/Smoothed");
	        propagatedSlotModel = (SurveyContext) modules
	        .get("SlotQuantityDataModel/Propagated");
	        noiseSlotModel = (SurveyContext) modules
	        .get("SlotQuantityDataModel/Noise");

	        // Three slots, filled below by the RAW, HYBRID and PROPAGATION ordinals.
	        slotModels = new SurveyContext[3];
	        slotPropertyWizard = (SlotPropertyWizard)modules.get("slotPropertyWizard");
	        mapPropertyWizard = (MapPropertyWizard)modules.get("mapPropertyWizard");
	        // Subclasses may replace this resolver after calling super.applyModules.
	        rangeResolver = (RangeLocator) modules.get("defaultRangeResolver");
	        slotModels[VisualizationVariables.ExtrapolationMode.RAW.ordinal()] = rawSlotModel;
	        slotModels[VisualizationVariables.ExtrapolationMode.HYBRID.ordinal()] = smoothedSlotModel;
	        slotModels[VisualizationVariables.ExtrapolationMode.PROPAGATION.ordinal()] = propagatedSlotModel;

	        this.networkQuantityCalculator = (SignalQualityEstimator) modules
	        .get("networkQuantityCalculator");
	        networkQuantityCalculator.setQuantityService(quantityService);
	        this.quantityIdManager = (QuantityIdManager) modules
	        .get("quantityIdManager");

	        // A newly applied model makes every previously loaded time stale.
	        this.loadedTimes.clear();
	    }
		// Reached on both branches, so the cache path is marked initialized without ready being
		// set.
		beInitialized();
	}


	protected SurveyContext getSlotModel(VisualizationVariables.ExtrapolationMode mode) {
		return slotModels[mode.ordinal()];
	}

	/**
	 * Null before applyModules has filled slotModels.
	 */
	protected SurveyContext getCurrentSlotModel() {
		return slotModels[this.extrapolationMode.ordinal()];
	}

	/**
	 * Sets the interest region to use for the following calculations.
	 * 
	 * @param interestRegion
	 *            the interest region to use.
	 */
	protected void setInterestRegion(InterestRegion interestRegion) {
		this.interestRegion = interestRegion;
	}

	public void switchValueUpdated(String identifier,
			VisualizationContentChangedListener listener) {
		// Only a real change of mode invalidates and notifies; e.g. going from RAW to HYBRID
		// clears loaded times, and the next request recomputes from the smoothed model.
		if (identifier.equals("extrapolationMode")) {
			VisualizationVariables.ExtrapolationMode newModel = (VisualizationVariables.ExtrapolationMode) switchVariables
					.get("extrapolationMode");
			if (this.extrapolationMode == null
					|| this.extrapolationMode.ordinal() != newModel.ordinal()) {

				this.extrapolationMode = newModel;

				this.invalidate();
				if (listener != null)
					listener.visualizationContentChanged(this);
			}
		} else if (identifier.equals("conversionFunction")) {
			// A null entry falls back to the identity conversion.
			ConversionFunction id = (ConversionFunction) switchVariables
					.get("conversionFunction");
			if (id != null)
				this.conversionFunction = id;
			else
				this.conversionFunction = IdentityConversionFunction.INSTANCE;

		} else if (identifier.equals("adapterWlanBand")) {

			Set wlanBand = (Set) switchVariables
					.get("adapterWlanBand");
			if (wlanBand != null)
				wlanBands = wlanBand;
			else
				wlanBands = new TreeSet();

		} else if (identifier.equals("dataRates")) {
			// Only stored; this base class does not invalidate on a data rate change.
			dataRateSettings = (DataRateSettings) this.switchVariables.get("dataRates");
		}


	}

	/**
	 * In cache mode only the range count and cache limit reach the cache. Otherwise ranges are
	 * stored and areas gets one empty list per range: 4 ranges give 4 empty LinkedLists, and null
	 * gives none.
	 */
	public void updateRanges(Range[] ranges) {
	    
        if (settings.useAreaCache) {
            rangeCache.setLimits(ranges==null ? 0 : ranges.length, settings.cacheLimit);
            return;
        }
		this.ranges = ranges;
		if (ranges == null)
			areas = new List[0];
		else {
			areas = new List[ranges.length];
			for (int i = 0; i < areas.length; i++) {
				areas[i] = new LinkedList();
			}
		}
	}

	/** {@inheritDoc} */
	public List[] getAreas() throws InterruptedException {
		// Once initialized, the interest region's map id drives the calculation, so
		// setInterestRegion must have been called.
		if (!initialized)
			return areas;
		return getAreas(interestRegion.mapID);
	}

	/** {@inheritDoc} */
	public List[] getZoneAreas() throws InterruptedException {
		if (!initialized)
			return areas;
		return getZoneAreas(interestRegion.mapID);
	}

	/** {@inheritDoc} */
	public List[] getSmoothedAreas(double smoothingEdge) throws InterruptedException {
		if (!initialized)
			return areas;
		return getSmoothedAreas(interestRegion.mapID, smoothingEdge);
	}

	/** {@inheritDoc} */
	public List[] getAreas(long time) throws InterruptedException {
		// The same value is passed as both floor and time.
		return computeAreas(time, time);
	}

	/** {@inheritDoc} */
	public List[] getSmoothedAreas(long time, double smoothingEdge) throws InterruptedException {
		return computeSmoothedAreas(time, time, smoothingEdge);
	}

	/** {@inheritDoc} */
	public List[] getZoneAreas(long time) throws InterruptedException {
		return computeZoneAreas(time, time);
	}

	/**
	 * Returns the areas for the given floor and time.
	 * 
	 * @param floor
	 *            the floor.
	 * @param time
	 *            the time.
	 * @return the areas.
	 * @throws InterruptedException
	 *             if the calculation was cancelled.
	 */
	public List[] computeAreas(long floor, long time) throws InterruptedException {
		if (!initialized)
			return areas;
		if (settings.useAreaCache) {
		    // Cache mode looks areas up by time here, while the smoothed and zone variants look
		    // them up by floor.
		    return rangeCache.getAreas(time);
		}


		ensureAreasCalculated(time);

		// Details areas are calculated with extrapolation off.
		return detailsAreaCalculator.calculateAreas(floor, time, ranges, slotBuffer,
				false, rangeResolver);
	}

	/**
	 * Returns the smoothed areas for the given floor and time.
	 * 
	 * @param floor
	 *            the floor.
	 * @param time
	 *            the time.
	 * @return the areas.
	 * @throws InterruptedException
	 *             if the calculation was cancelled.
	 */
	public List[] computeSmoothedAreas(long floor, long time,
			double smoothingEdge) throws InterruptedException {
		if (!initialized)
			return areas;

		  if (settings.useAreaCache) {
			 return rangeCache.getAreas(floor);
		    }


		ensureAreasCalculated(time);

		// The edge stays stored on the provider and applies to later overview calculations too.
		overviewAreaCalculator.setSmoothingEdge(smoothingEdge);
		// Only the overview areas use the extrapolation flag given to the constructor.
		return overviewAreaCalculator.calculateAreas(floor, time, ranges,
				slotBuffer, extrapolationEnabled, rangeResolver);
	}

	/**
	 * Returns the zone areas for the given floor and time.
	 * 
	 * @param floor
	 *            the floor.
	 * @param time
	 *            the time.
	 * @return the areas.
	 * @throws InterruptedException
	 *             if the calculation was cancelled.
	 */
	public List[] computeZoneAreas(long floor, long time)
			throws InterruptedException {
		if (!initialized)
			return areas;

		if (settings.useAreaCache) {
		    return rangeCache.getAreas(floor);
		}


		ensureAreasCalculated(time);

		return contextAreaCalculator.calculateAreas(floor, time, ranges,
				slotBuffer, false, rangeResolver);
	}

	/**
	 * checks whether there is a set of areas valid for the given time and
	 * calculates them if not.
	 * 
	 * @param time
	 *            the time to calculate the areas for
	 * @throws InterruptedException
	 *             if the calculation was interrupted.
	 */
	protected synchronized void ensureAreasCalculated(long time)
			throws InterruptedException {
		// Synchronized so one thread fills slotBuffer for a time while others wait; nothing is
		// computed before a ready positioning system is applied.
		if (!this.ready)
			return;

        // The time is recorded only after calculateAreas returns, so an interrupted calculation is
        // retried on the next request.
        if (!loadedTimes.contains(time)) {
            this.progressListener.resetPercent();
            calculateAreas(time, slotBuffer);
            this.loadedTimes.add(time);
        }
	}


	/**
	 * Calculates the slot values for the given time into the given buffer.
	 */
	protected abstract void calculateAreas(long time, CoverageValues values) throws InterruptedException;


	public void visualizationProgressListenerUpdated(
			VisualizationProgress listener) {
		// Forwards the new progress target to the reporter created with this instance.
		progressListener.visualizationProgressListenerUpdated(listener);
	}
	/**
	 * @return Returns the progressListener.
	 */
	public VisualizationProgressListener getVisualizationProgressListener() {
		return progressListener;
	}


    public void nullify() {
    }
    public void invalidate() {
        // clears cached values so that the areas are recalculated
        if (this.slotBuffer != null)
         
            slotBuffer.reset();
        
        // slotBuffer is null until applyModules has run without the cache, so the null check lets
        // invalidate be called before that.
        if (loadedTimes != null)
            this.loadedTimes.clear();

    }


}
