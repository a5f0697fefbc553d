/*
 * Groups slot outlines by value range for drawing. For each slot of the map in use at mapTime, it
 * reads the slot's value and asks the RangeLocator which range holds it. It then adds the slot's
 * cached AWT area, tagged with renderTime, to that range's list. The result has one list per
 * range, in the same order as the ranges array. applyParameters must supply the area cache before
 * calculateAreas runs. Smoothing settings have no effect.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.visualization.MapArea;
import com.sellenia.visualization.Range;

import java.awt.geom.Area;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class calculates an AWT Area outline for one or more ranges.
 */
class RangeAreaCollector implements AreaProvider {
    
    final BinaryTopologyBuilder model;
    private AreaCache areaCache;

    /**
     * @param model model providing the topology and the map slot resolver
     */
    public RangeAreaCollector(BinaryTopologyBuilder model) {
        this.model = model;
    }
    
    /* (non-Javadoc)
     * @see com.sellenia.coverage.AreaProvider#calculateAreas(long, long, com.sellenia.visualization.Range[], com.sellenia.coverage.CoverageValues, boolean, com.sellenia.coverage.RangeLocator)
     */
    @Override
    public List[] calculateAreas(long renderTime, long mapTime,
            Range[] slotQualitySlotRanges, CoverageValues slotValues, boolean finalResult, RangeLocator rangeLocator) {
        // The map is chosen by mapTime, while the areas themselves are fetched and tagged with
        // renderTime.
        short mapId = model.positionHelper.routeByKey(mapTime).getIndex();
        
        // Lists are created up front, so a range that no slot falls into yields an empty list
        // rather than null.
        LinkedList[] rangeAreas = new LinkedList[slotQualitySlotRanges.length];
        for (int i = 0; i < rangeAreas.length; i++) {
            rangeAreas[i] = new LinkedList();
        }

        for (int i = 0; i < model.topology.getMapSlotCount(mapId); i++) {
            Slot slot = model.topology.getNthMapSlot(mapId, i);
            double value = slotValues.getValue(slot.getID());
            // NaN marks a slot that was not calculated or lies outside the visible area, so it
            // adds no area.
            if (Double.isNaN(value)) {
                continue;
            }
            int rangeIndex = rangeLocator.indexOf(value, slotQualitySlotRanges);
            // A negative index means the value lies in none of the ranges, and the slot is
            // dropped.
            if (rangeIndex >= 0) {
                
                Area posArea = this.areaCache.getSlotArea(slot, renderTime);
                // A slot with no cached area is skipped rather than adding an empty entry.
                if (posArea != null) {
                    rangeAreas[rangeIndex].add(new MapArea(renderTime, posArea));
                }
            }
        }
        return rangeAreas;
    }
    
    /* (non-Javadoc)
     * @see com.sellenia.coverage.AreaProvider#setSmoothingEdge(double)
     */
    @Override
    public void setSmoothingEdge(double smoothingEdge) {
        // binary collector has no need for smoothing.. 
    }
    
    /* (non-Javadoc)
     * @see com.sellenia.coverage.AreaProvider#applyParameters(java.util.Map)
     */
    @Override
    public void applyParameters(Map parameterMap) {
        // Replaced on every call; a map without "awtAreaCache" leaves the cache null.
        areaCache = (AreaCache) parameterMap.get("awtAreaCache");
    }

}
