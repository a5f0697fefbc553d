/*
 * Averages coverage values per context on the map that slotTimeMark selects, puts each context
 * into the range its average falls in, and merges the context's region area into that range's
 * Area. Each range yields a one-element list holding a single MapArea. The area cache is read from
 * applyParameters under "awtAreaCache" and must be set before any context lands in a range.
 * normalizeAreas and the smoothing edge are ignored.
 */
package com.sellenia.coverage;

import com.sellenia.math.series.Average;
import com.sellenia.modelservice.MapPolygonRegion;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.visualization.MapArea;
import com.sellenia.visualization.Range;

import java.awt.geom.Area;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/** Splits a coverage plane into several ranges, according to the average
 * value per context.
 */
class AreaRangeSplitter implements AreaProvider {

	private AreaCache areaCache;
	final MapRegionTopology reg;
	
	public AreaRangeSplitter(MapRegionTopology regionTopology) {
		this.reg = regionTopology;
	}
	
	@Override
	public List[] calculateAreas(long timeMark, long slotTimeMark, Range[] ranges,
			CoverageValues values, boolean normalizeAreas, RangeLocator locator) {
		// Null ranges give a null result, not an empty array.
		if (ranges == null) {
			return null;
		}

		short mapId = reg.positionHelper.routeByKey(slotTimeMark).getIndex();
		Area[] areas = new Area[ranges.length];
		for (int idx = 0; idx < areas.length; ++idx) {
			areas[idx] = new Area();
		}
		Map averages = new HashMap();
		for (int idx = 0; idx < reg.topology.getMapSlotCount(mapId); ++idx) {
			Slot slot = reg.topology.getNthMapSlot(mapId, idx);
			double value = values.getValue(slot.getID());
			if (Double.isNaN(value)) {
				continue;
			}
			long[] contexts = slot.getContexts();
			// A slot is skipped if it has no contexts or its first context is negative, even when
			// later contexts are non-negative.
			if (contexts == null || contexts.length == 0 || contexts[0] < 0) {
				continue;
			}
			for (int contextIdx = 0; contextIdx < contexts.length; ++contextIdx) {
				long context = contexts[contextIdx];
				Average average =(Average) averages
				.get(context);
				if (average == null) {
					average = new Average();
					averages.put(context, average);
				}
				// A slot counts with weight 1 in every context it lists. For example, slots with
				// values 2 and 4 in context 7 give that context an average of 3.
				average.update(value, 1);
			}
		}
		for (Iterator entIt = averages.entrySet().iterator(); entIt.hasNext(); ) {
			Map.Entry entry = (Map.Entry)entIt.next();
			long id = ((Long)entry.getKey()).longValue();
			Average average = (Average)entry.getValue();
			int index = locator.indexOf(average.getAverage(), ranges);
			// A context whose average falls outside every range adds nothing.
			if (index == -1) {
				continue;
			}
			MapPolygonRegion region = (MapPolygonRegion) reg.regionsByContext.get(id);
			Area area = areaCache.getRegionArea(region, timeMark);
			if (area != null) {
				areas[index].add(area);
			}
		}
		
		// wrap areas into MapAreas
		LinkedList[] mapAreas = new LinkedList[areas.length];
        // Every range gets a MapArea, even one whose Area stayed empty.
        for (int idx = 0; idx < areas.length; ++idx) {
            mapAreas[idx] = new LinkedList();
            mapAreas[idx].add(new MapArea(timeMark, areas[idx]));
        }
		return mapAreas;
	}

	@Override
	public void setSmoothingEdge(double smoothingEdge) {}

	@Override
	public void applyParameters(Map params) {
		areaCache = (AreaCache)params.get("awtAreaCache");
	}

}
