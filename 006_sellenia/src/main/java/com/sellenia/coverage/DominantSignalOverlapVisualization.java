/*
 * Gives each slot on the requested map a coverage level index, with one display range per level.
 * setCoverageLevels must be called before areas are computed, since it sets the levels and the
 * ranges. applyModules builds the map-key resolver once the base class reports ready.
 * calculateAreas walks the map's slots, resolves each slot's quantity model to a level, stores it
 * under the slot id and reports progress. A change to the "selectedAccessPoints" switch
 * invalidates the results.
 */
package com.sellenia.coverage;

import com.sellenia.routing.RouteIndex;
import com.sellenia.routing.DiscreteTopologyLike;
import com.sellenia.routing.SlotQuantityModel;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.LocationCoverageLevels;
import com.sellenia.visualization.Range;
import com.sellenia.visualization.VisualizationContentChangedListener;

import java.util.List;
import java.util.Map;

public class DominantSignalOverlapVisualization extends BaseVisualization {

	private Range[] ranges2;
	private LocationCoverageLevels coverageLevels;
	private RouteIndex mapSlotResolver;
	private NullRangeListener rangeListener = new DominantSignalOverlapListener(this);

	@Override
	public GeneralRangeListener getRangeListener() {
		return rangeListener;
	}

	public DominantSignalOverlapVisualization(PosteriorRiskSettings settings) {
		super("DominantSignalOverlapVisualization", settings, false);
		this.settings = settings;
	}

	public void setCoverageLevels(LocationCoverageLevels coverageLevels) {
		this.coverageLevels = coverageLevels;
		// Ranges are centred on whole levels: 3 levels give [-0.5, 0.5], [0.5, 1.5] and [1.5,
		// 2.5], so level i falls in range i.
		ranges2 = new Range[this.coverageLevels.getLevelCount()];
		for (int i=0; i < ranges2.length; ++i) {
			ranges2[i] = new SimpleRange(i-0.5, i+0.5);
		}
		super.updateRanges(ranges2);
	}

	@Override
	public void applyModules(Map implicitModules) {
		super.applyModules(implicitModules);
		// ready is set by the base applyModules; when it is false, mapSlotResolver keeps its
		// earlier value.
		if (ready) {
			PositioningSystem system = (PositioningSystem) implicitModules.get("positioningSystem");
			DiscreteTopologyLike positioningModel = (DiscreteTopologyLike) system.getModule("PositioningModel");
			mapSlotResolver = new RouteIndex (positioningModel);
		}
	}

	@Override
	public void applyPositioningSystemIndependentModules(Map implicitModules) {
		super.applyPositioningSystemIndependentModules(implicitModules);
	}

	@Override
	public List[] getAreas(long settingsId) throws InterruptedException {
		return super.getAreas(settingsId);
	}

	@Override
	protected void calculateAreas(long settingsId, CoverageValues values) {
		AccessPointCoverageFilter filter = new AccessPointCoverageFilter (quantityIdManager);
		// The settings id is resolved to a route, and that route's index serves as the map index
		// for the slot lookups.
		short mapId = mapSlotResolver.routeByKey(settingsId).getIndex();
		int count = topology.getMapSlotCount(mapId);
		for (int i=0; i < count; ++i) {
			Slot slot = topology.getNthMapSlot (mapId, i);
			SlotQuantityModel accessPoints = getCurrentSlotModel().getFloor(slot.getID());
			// Built anew for each slot, with fresh matchers from coverageLevels each time.
			CoverageLevelResolver resolver = new CoverageLevelResolver(coverageLevels.createMatchers(), filter);
            double level = resolver.findCoverageLevel (accessPoints);
            values.setValue(slot.getID(), level);
            // i is zero-based, so the last report is (count, count - 1).
            progressListener.reportProgress (count, i);
		}
	}

	@Override
	public void switchValueUpdated(String key, VisualizationContentChangedListener listener) {
		super.switchValueUpdated(key, listener);
		if (key.equals("selectedAccessPoints")) {
			invalidate ();
		}
	}
	
}
