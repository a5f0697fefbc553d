/*
 * Answers which contexts contain a map point. lookup tests the point against every polygon region
 * in every list of the region map, widens the hits with the nested contexts reachable through each
 * hit's ContextIndex, and returns the ids sorted ascending. The constructor gathers the context of
 * each ContextIndex once, so entryIterator reflects only the contexts present at construction.
 * Both maps are kept by reference, and getEntries returns the region map itself.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Point;
import com.sellenia.geometry.Polygon;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.MapPolygonRegion;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class ContextRegionIndex implements LocationIndex {
    private Map regionsByKey;

    private HashMap contextsById;

    private LinkedList contextIterators = new LinkedList();

    public ContextRegionIndex(Map regionsByKey, HashMap contextsById) {
        this.regionsByKey = regionsByKey;
        this.contextsById = contextsById;
        Iterator contexts = this.contextsById.keySet().iterator();
        while(contexts.hasNext()) {
        	ContextIndex contextIndex = (ContextIndex)this.contextsById.get(contexts.next());
        	contextIterators.add(contextIndex.getContext());
        }
    }

    @Override
    public Iterator entryIterator() {
        return this.contextIterators.iterator();
    }

    @Override
    public long[] lookup(MapPoint location) {
        // A TreeSet keeps the ids unique and ordered, so a point inside two regions of the same
        // context yields that id once.
        TreeSet contextIds = new TreeSet();
        Iterator contexts1 = regionsByKey.values().iterator();
        while(contexts1.hasNext()) {
        	List mapRegions = (List)contexts1.next();
        	Iterator regions = mapRegions.iterator();
        	while(regions.hasNext()) {
        		MapPolygonRegion region = (MapPolygonRegion)regions.next();
        		// Regions on other maps are skipped before the costlier polygon test.
        		if(region.getMapPolygon().getMapId()==location.getMapId()) {
        			// A new Polygon is built for each candidate region on every call, and nothing
        			// is cached between lookups.
        			if(toPolygon(region.getMapPolygon().getPolygon()).includes(new Point(location.getX(), location.getY()))) {
        				contextIds.add(new Long(region.getContextId()));
        			}
        		}
        	}
        }
        // iterate over a copy, as nested contexts are added to the set
        Iterator contextIdsIterator = new TreeSet(contextIds).iterator();
        while(contextIdsIterator.hasNext()) {
        	Long contextId = (Long)contextIdsIterator.next();
        	// contextsById needs an entry, keyed by Long, for every context id a region names;
        	// otherwise contextIndex is null here.
        	ContextIndex contextIndex = (ContextIndex)contextsById.get(contextId);
        	TreeSet nestedContextIds = new TreeSet();
        	addNestedContexts(contextIndex.getSortedIds(),nestedContextIds);
        	Iterator nestedContextIdsIterator = nestedContextIds.iterator();
        	while(nestedContextIdsIterator.hasNext()) {
        		contextIds.add(nestedContextIdsIterator.next());
        	}
        }
        contextIdsIterator = contextIds.iterator();
        // The array is sized from the final set, after the nested ids were merged in.
        long[] result = new long[contextIds.size()];
        int index = 0;
        while(contextIdsIterator.hasNext()) {
        	result[index++] = ((Long)contextIdsIterator.next()).longValue();
        }
        return result;
    }
    
    /**
     * Walks depth first: it adds each id and then recurses into that context's own sorted ids, so
     * all descendants end up in nestedContextIds. For example, if context 1 lists 2 and 2 lists 3,
     * walking from {2} collects {2, 3}. There is no visited check, so the nesting must not loop
     * back on itself.
     */
    public void addNestedContexts(TreeSet contextIds, TreeSet nestedContextIds) {
    	Iterator contextIdsIterator = contextIds.iterator();
    	while(contextIdsIterator.hasNext()) {
    		Long contextId = (Long)contextIdsIterator.next();
    		nestedContextIds.add(contextId);
    		ContextIndex contextIndex = (ContextIndex)contextsById.get(contextId);
    		addNestedContexts(contextIndex.getSortedIds(), nestedContextIds);
    	}
    }
    
    /**
     * Converts each model-service point into a geometry point in the same order, so the polygon
     * keeps the stored vertex sequence.
     */
    public static Polygon toPolygon(com.sellenia.modelservice.Point[] points) {
        Point[] polyPoints = new Point[points.length];
        for (int i = 0; i < polyPoints.length; i++) {
            polyPoints[i] = new Point(points[i].getX(), points[i].getY());
        }
        return new Polygon(polyPoints);
    }

    @Override
    public Map getEntries() {
        return regionsByKey;
    }

}
