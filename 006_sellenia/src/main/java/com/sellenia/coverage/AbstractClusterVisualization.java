/*
 * Builds per-context lookup tables for cluster visualizations and turns the clusters a subclass
 * computes into map areas. applyModules takes the topology, quantity service and smoothed
 * scan-count and quantity data models from a ready positioning system, creates or reuses the
 * scorer, then calls loadContexts with the positioning model's header. loadContexts fills the
 * context list and the maps keyed by context id (regions, slot indexes, markers, coverage sums,
 * training counts) that calculateClusters can read. computeZoneAreas stores the map id before
 * calling calculateClusters. invalidate drops the modules and clears the caches, so applyModules
 * must run again before the next load.
 */
package com.sellenia.coverage;

import com.sellenia.routing.TopologyModel;
import com.sellenia.routing.LocationIndex;
import com.sellenia.routing.EstimatorModel;

import com.sellenia.routing.LongLookupTable;
import com.sellenia.routing.DiscreteTopologyLike;
import com.sellenia.routing.SurveyContext;
import com.sellenia.routing.SlotQuantityModel;
import com.sellenia.math.util.Marker;
import com.sellenia.modelservice.Context;
import com.sellenia.modelservice.MapPolygonRegion;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.visualization.ActiveQuantitiesListener;
import com.sellenia.visualization.Cluster;
import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.MapArea;

import java.awt.geom.Area;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AbstractClusterVisualization extends BaseVisualization {

	protected EstimatorModel slotMatcher;
	protected TopologyModel scanCountModel;
	protected DiscreteTopology topology2;
	protected AccuracyEvent trainVectorCache;
	protected QuantityService quantityService2;
	protected HypothesisScorer matchingCache;
	protected SurveyContext quantityDataModel;
	protected HashMap clusterCache = new HashMap();
	/**
	 * Starts at -1 and afterwards holds the map id passed to the latest computeZoneAreas call.
	 */
	protected long mapId = -1;
	/**
	 * Context id to a Double count of training vectors over that context's slots, filled at the
	 * end of loadContexts.
	 */
	protected HashMap slotCounts = new HashMap();
	protected AreaCache areaCache;
	protected QuantityIDSet activeQuantities;
	protected LongLookupTable essMapIdLookup;

	/**
	 * Static, so every instance shares this list and the array below; adding to either would
	 * change what all instances return.
	 */
	protected static final LinkedList emptyList = new LinkedList();
	protected static final List[] emptyResult = new LinkedList[] {
			emptyList };
	protected int counter = 0;
	protected LinkedList contexts = new LinkedList();
	protected HashMap contextsById = new HashMap();
	/**
	 * Context id to the first MapPolygonRegion of each non-empty entry list in the header.
	 */
	HashMap regionsByContext = new HashMap();
	/**
	 * Context id (Long) to a LinkedList of Integer slot indexes into topology2, not slot ids.
	 */
	HashMap slotsByContext = new HashMap();
	/**
	 * Context id to one Marker sized to the location-dependent quantity count; every slot of that
	 * context marks the same instance.
	 */
	HashMap markersByContext = new HashMap();
	/**
	 * Context id to a Double sum of scanCountModel weights over the context's slots, or 0.0 for a
	 * context with no slots.
	 */
	HashMap coverageByContext = new HashMap();
	private NullRangeListener rangeListener = new SimilarityRangeListener(this);

	@Override
	public GeneralRangeListener getRangeListener() {
		return rangeListener;
	}

	@Override
	public void nullify() {
		super.nullify();
		scanCountModel = null;
		quantityDataModel = null;
	}

	@Override
	public void invalidate() {
		super.invalidate();
		slotMatcher = null;
		topology2 = null;
		trainVectorCache = null;
		quantityService2 = null;
		matchingCache = null;
		clusterCache.clear();
		regionsByContext.clear();
		contextsById.clear();
		slotsByContext.clear();
		markersByContext.clear();
		coverageByContext.clear();
		slotCounts.clear();
	}

	public AbstractClusterVisualization(String id,
			ConfigurableBase settings) {
		super(id, settings, false);
	}

	protected void loadContexts(LocationIndex source) {
		// Needs matchingCache, slotMatcher, quantityService2 and topology2 to be non-null, so
		// applyModules must have run first.
		matchingCache.setup(slotMatcher, quantityService2, topology2);
		contexts.clear();
		contextsById.clear();
		markersByContext.clear();
		clusterCache.clear();

		// A repeated context id replaces the earlier entry in contextsById, but both entries stay
		// in the contexts list.
		for (Iterator i = source.entryIterator(); i
				.hasNext();) {
			final Context context = (Context) i.next();
			contexts.add(context);
			contextsById.put(context.getId(), context);
		}

		regionsByContext.clear();
		// Only the first element of each list is taken as the region; a later list with the same
		// context id replaces the earlier region.
		for (Iterator i = source.getEntries().values().iterator(); i
				.hasNext();) {
			List list = (List) i.next();
			if (list == null || list.isEmpty()) {
				continue;
			}
			MapPolygonRegion region = (MapPolygonRegion) list.get(0);
			regionsByContext.put(region.getContextId(), region);
		}

		slotsByContext.clear();
		// For a slot at index 3 with contexts {7, -1}, index 3 goes into the list for context 7
		// only; negative context ids are skipped.
		for (int i = 0; i < topology2.getSlotCount(); i++) {
			Slot slot = topology2.getSlot(i);
			SlotQuantityModel apc = quantityDataModel
					.getFloor(slot.getID());

			long[] cxs = slot.getContexts();
			for (int j = 0; j < cxs.length; j++) {
				if (cxs[j] >= 0) {
					LinkedList slotList = (LinkedList) slotsByContext
							.get(new Long(cxs[j]));
					if (slotList == null) {
						slotList = new LinkedList();
						slotsByContext.put(new Long(cxs[j]), slotList);
					}
					slotList.add(new Integer(i));

					Marker marker = (Marker) markersByContext
							.get(new Long(cxs[j]));
					if (marker == null) {
						marker = new Marker(quantityService2
								.getLocationDependentQuantityCount());
						markersByContext.put(new Long(cxs[j]), marker);
					}
					// The slot's quantity model is visited once for each non-negative context it
					// belongs to, and each visit marks that context's shared marker.
					apc.filter(new MarkingVisitor(this, marker));
				}
			}
		}

		coverageByContext.clear();
		// Each context starts at 0.0, and the next loop overwrites the value for contexts that
		// have slots. Example: slots 2 and 5 with weights 0.3 and 0.5 give 0.8.
		for (Iterator i = contexts.iterator(); i.hasNext();) {
			Context context = (Context) i.next();
			coverageByContext.put(context.getId(), new Double(0.0));
		}
		for (Iterator i = slotsByContext.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			double cov = 0;
			for (Iterator j = ((LinkedList) entry.getValue()).iterator(); j
					.hasNext();) {
				int s = ((Integer) j.next()).intValue();
				cov += scanCountModel.weightAt(s);
			}
			Long id = (Long) entry.getKey();
			coverageByContext.put(id, new Double(cov));
		}

		// Counts vectors by walking each slot's iterator: slots holding 4 and 6 vectors give 10.0.
		// Contexts without slots get no slotCounts entry at all.
		for (Iterator i = contexts.iterator(); i.hasNext();) {
			double totalCount = 0.0;
			Context context = (Context) i.next();
			LinkedList slotList = (LinkedList) slotsByContext
					.get(context.getId());
			if (slotList == null) {
				continue;
			}
			for (Iterator j = slotList.iterator(); j.hasNext();) {
				int s = ((Integer) j.next()).intValue();
				for (Iterator vi = trainVectorCache.slotIterator(s); vi
						.hasNext();) {
					vi.next();
					totalCount += 1.0;
				}
			}
			slotCounts.put(context.getId(), new Double(totalCount));
		}
	}

	@Override
	public void applyModules(Map implicitModules) {
		PositioningSystem positioningSystem = (PositioningSystem) implicitModules
				.get("positioningSystem");
		// Returns without changes when the system is missing or not ready, so earlier modules and
		// caches stay in place.
		if (positioningSystem == null || !positioningSystem.isReady()) {
			return;
		}
		slotMatcher = (EstimatorModel) positioningSystem
		.getModule("SlotMatchingAlgorithm");
		quantityService2 = (QuantityService) positioningSystem
				.getModule("QuantityService");

		topology2 = (DiscreteTopology) positioningSystem
				.getModule("DiscreteTopology");
		scanCountModel = (TopologyModel) positioningSystem
				.getModule("SlotScanCountModel/Smoothed");
		quantityDataModel = (SurveyContext) positioningSystem
				.getModule("SlotQuantityDataModel/Smoothed");

		DiscreteTopologyLike positioningModel = (DiscreteTopologyLike) positioningSystem
				.getModule("PositioningModel");

		// trainVectorCache must be set before createMatchingCache, which hands it to the scorer.
		trainVectorCache = (AccuracyEvent) implicitModules
				.get("trainVectorCache");
		matchingCache = createMatchingCache();
		areaCache = (AreaCache) implicitModules.get("awtAreaCache");
		essMapIdLookup = (LongLookupTable) implicitModules.get("EssMapIdLookUpTable");
		// Runs last because loadContexts reads every module set above.
		loadContexts(
				positioningModel.getHeader());
	}

	/**
	 * On first use, or after invalidate has nulled it, builds a new scorer with 0.5 and false.
	 * Otherwise it rebinds the existing scorer to the current training vectors and keeps its other
	 * state.
	 */
	private HypothesisScorer createMatchingCache() {
		if (matchingCache == null) {
			return new HypothesisScorer(trainVectorCache, 0.5,
					false);
		}
		matchingCache.setSlotSource(trainVectorCache);
		return matchingCache;
	}

	/**
	 * An InterruptedException thrown here passes straight out of computeZoneAreas.
	 */
	public abstract Cluster[] calculateClusters() throws InterruptedException;

	/**
	 * mapId is stored first because calculateClusters reads it. The areas the clusters have on the
	 * requested map (time, in the clusters' map ids) are then flattened into one range list, tagged
	 * with mapId.
	 */
	@Override
	public List[] computeZoneAreas(long mapId, long time)
	throws InterruptedException {
		this.mapId = mapId;
		Cluster[] result = calculateClusters();

		LinkedList[] ranges = new LinkedList[] { new LinkedList() };

		for (int i = 0; i < result.length; i++) {
			for (Iterator j = result[i].getMapIDs(); j.hasNext();) {
				long id = ((Long) j.next()).longValue();
				// Example: a cluster with map ids {1, 2}, asked with time 2, adds only its area
				// for map 2.
				if (id != time) {
					continue;
				}
				Area area = result[i].getAreas(id);
				ranges[0].add(new MapArea(mapId, area));
			}
		}
		return ranges;
	}

	@Override
	public List[] computeAreas(long startTime, long duration)
	throws InterruptedException {
		return emptyResult;
	}

	@Override
	public List[] computeSmoothedAreas(long startTime, long duration,
			double width) throws InterruptedException {
		return emptyResult;
	}

	@Override
	public List[] getAreas(long time) throws InterruptedException {
		return emptyResult;
	}

	@Override
	public ActiveQuantitiesListener getActiveQuantitiesListener() {
		// Acts as its own listener; activeQuantitiesUpdated only stores the set for later reads.
		return this;
	}

	@Override
	public void activeQuantitiesUpdated(QuantityIDSet activeQuantities) {
		this.activeQuantities = activeQuantities;
	}
}
