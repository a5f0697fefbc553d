/*
 * Turns coverage values into one area per value range for a map. applyParameters builds a
 * CoverageGridBuilder for each map from the owner's positioning model, calculateAreas asks the
 * builder for that map to fill one Area per range, and setSmoothingEdge updates the scale and
 * re-initializes every cached builder. applyParameters must run before calculateAreas, or no
 * builder is found and every area comes back empty.
 */
package com.sellenia.coverage;

import com.sellenia.routing.ModelMapRegistry;
import com.sellenia.routing.ModelParameters;
import com.sellenia.visualization.MapArea;
import com.sellenia.visualization.Range;

import java.awt.geom.Area;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class RangeAreaVisualization implements AreaProvider
{
    
    /**
     * Defaults to 5.0 and is replaced by setSmoothingEdge.
     */
    double scale;
    /**
     * Maps each map id to its CoverageGridBuilder; applyParameters fills it.
     */
    private HashMap cacheByMap;
    AreaCache areaCache;
    protected ModelMapRegistry mapIdLookup;
    
    /**
     * Treats every range as closed, and when ranges share a bound the later one wins. For [0,10]
     * and [10,20], the value 10 gives 1 and 30 gives -1.
     */
    int findRangeIndex(Range[] ranges, double value)
    {
        int index = -1;
        for (int i = 0; i < ranges.length; i++)
        {
            if (ranges[i].getLowerBound() <= value
                && value <= ranges[i].getUpperBound())
            {
                index = i;
            }
        }
        return index;
    }
    
    /**
     * Gives a representative value for a range. A finite range gives its midpoint, so [-80,-60]
     * gives -70. A half-infinite range gives its finite bound, so (-inf,-70] gives -70 and
     * [-60,inf) gives -60. A range infinite at both ends, or an index out of bounds, gives NaN.
     */
    double rangeCenter(Range[] ranges, int index)
    {
        if (index < 0 || ranges.length <= index)
        {
            return Double.NaN;
        }
        else if (Double.isInfinite(ranges[index].getLowerBound()))
        {
            if (!Double.isInfinite(ranges[index].getUpperBound()))
            {
                return ranges[index].getUpperBound();
            }
            else
            {
                return Double.NaN;
            }
        }
        else if (Double.isInfinite(ranges[index].getUpperBound()))
        {
            return ranges[index].getLowerBound();
        }
        else
        {
            return (ranges[index].getLowerBound() + ranges[index]
                    .getUpperBound()) / 2;
        }
    }
    
    final GeometryAreaConverter owner;
    
    protected RangeAreaVisualization(GeometryAreaConverter a_owner)
    {
        super();
        owner = a_owner;
        scale = 5.0;
        cacheByMap = new HashMap();
    }
    
    /**
     * Always returns one list per range, each holding a single MapArea, and empty areas when the
     * map has no builder. The slot and locator arguments are not used.
     */
    @Override
    public List[] calculateAreas(long map, long slot, Range[] ranges,
            CoverageValues values, boolean useSmoothing, RangeLocator locator)
    {
        Area[] areas = new Area[ranges.length];
        for (int i = 0; i < areas.length; i++)
        {
            areas[i] = new Area();
        }
        CoverageGridBuilder grid = (CoverageGridBuilder) cacheByMap
                .get(Long.valueOf(map));
        if (grid != null)
        {
            boolean hasPositiongModelSlots = false;
            // Tells the grid whether the positioning model holds any slots; a null model counts as
            // empty.
            if (owner.positioningModel != null)
            {
                hasPositiongModelSlots = owner.positioningModel
                        .getSize() > 0;
            }
            grid.fillGrid(ranges, areas, values, useSmoothing,
                    hasPositiongModelSlots);
        }
        LinkedList[] regions = new LinkedList[areas.length];
        for (int i = 0; i < areas.length; i++)
        {
            regions[i] = new LinkedList();
            regions[i].add(new MapArea(map, areas[i]));
        }
        return regions;
    }
    
    /**
     * The new scale is stored before the builders are re-initialized, so they re-initialize after
     * it is set.
     */
    @Override
    public void setSmoothingEdge(double edge)
    {
        scale = edge;
        final Iterator itr = cacheByMap.values().iterator();
        while (itr.hasNext())
        {
            final CoverageGridBuilder tmp = (CoverageGridBuilder) itr.next();
            tmp.initializeGrid();
        }
    }
    
    /**
     * Reads the area cache and map lookup from the parameter map. It needs owner.positioningModel
     * to be non-null because iterateAll is called without a check. Entries already in cacheByMap
     * are not removed; the same key is overwritten.
     */
    @Override
    public void applyParameters(Map parameters)
    {
        areaCache = (AreaCache) parameters.get("awtAreaCache");
        mapIdLookup = (ModelMapRegistry) parameters.get("mapIdLookupTable");
        final HashMap cacheByEssId = new HashMap();
        final Iterator itr = owner.positioningModel.iterateAll();
        if (mapIdLookup != null)
        {
            // Indexes the model parameters by getDuration so that each map's translated id can
            // find its entry.
            while (itr.hasNext())
            {
                final ModelParameters entry = (ModelParameters) itr.next();
                cacheByEssId.put(entry.getDuration(), entry);
            }
            final Iterator itr2 = mapIdLookup.getMapIds().iterator();
            while (itr2.hasNext())
            {
                final Long mapId = (Long) itr2.next();
                final com.sellenia.modelservice.Map map = mapIdLookup
                        .getMap(mapId.longValue());
                final Object key = mapIdLookup.getNewMapId(map.getId());
                // May be null when no parameters match the translated id, and the builder is
                // created with that null.
                final ModelParameters entry = (ModelParameters) cacheByEssId.get(key);
                cacheByMap.put(map.getId(), new CoverageGridBuilder(this, entry, map));
            }
        }
        else
        {
            // Without a lookup table, one builder is created per model parameter entry, keyed by
            // getDuration.
            while (itr.hasNext())
            {
                final ModelParameters entry = (ModelParameters) itr.next();
                cacheByMap.put(entry.getDuration(), new CoverageGridBuilder(this, entry));
            }
        }
    }
}
