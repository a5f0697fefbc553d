package com.sellenia.modelservice;

import java.util.Iterator;

/**
 * All the context regions are described through different interface methods. Context region includes a context identifier
 * field and other fields depending on the geographical shapes.
 * <p> 
 * Interface {@link com.sellenia.modelservice.ContextService} extracts information about all the 
 * {@link com.sellenia.modelservice.Context} objects, and their corresponding regions: map region, map polygon 
 * region, map circle region, rail region, and zone region.
 * Map region is the generic representation for all the context regions whose shapes are defined as polygon
 * or circle. Map polygon and map circle represents the specific shapes of map region.
 * Rail region contains the rail polygon. Rail polygon is almost graphically same as map polygon, part of the map (rails), 
 * with additional attributes to describe the structure of the rails and to define how wireless positioning functions under/around the rails. 
 * <p>
 * Regions with an obstruction id (zone region and rail region) represent geographical areas that have different wireless signal propagation 
 * conditions compared to the surrounding map area on the same map floor as the region. 
 *
 * @see com.sellenia.modelservice.Context
 * @see com.sellenia.modelservice.MapRegion
 */
public interface ContextService
{
	/**
	 * Extracts information about all the contexts for a particular survey log.
	 */
	Iterator<Context> allContexts();
	
	/**
	 * Returns all the relationships between subContextId and contextId field of different Context objects
	 */
	Iterator<ContextRelation> allContextRelations();
	
	/**
	 * Returns information about all the context regions (map polygon region, map circle region, zone region, rail region etc.) for a 
	 * particular survey log.
	 */
	Iterator<ContextRegion> allContextRegions();
	
	/**
	 * Returns information about all the map regions for a particular survey log.
	 */
	Iterator<MapRegion> allMapRegions();

	/**
	 * Returns information about all the zones for a particular survey log.
	 */
	Iterator<ZoneRegion> allZoneRegions();
	
	/**
	 * Returns information about all the map polygon regions for a particular survey log.
	 */
	Iterator<MapPolygonRegion> allMapPolygonRegions();
	
	/**
	 * Returns information about all the map circle regions for a particular survey log.
	 */
	Iterator<MapCircleRegion> allMapCircleRegions();
	
	/**
	 * Returns information about all the rail regions for a particular survey log.
	 */
	Iterator<RailRegion> allRailRegions();
	
	/**
	 * Returns information about all target regions
	 */
	Iterator<TargetRegion> allTargetRegions();
}
