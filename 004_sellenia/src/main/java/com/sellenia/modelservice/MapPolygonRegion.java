package com.sellenia.modelservice;

/**
 * <p>
 * A polygon shaped context region. 
 * Contains a mapPolygon object to describe the geographical shape of the region. 
 * The geographical shape is described with the coordinates in the given map. 
 * </p>	
 */

public class MapPolygonRegion  extends ContextRegion{
	
	private MapPolygon mapPolygon;
	
	/**
	 * @param contextId
	 * @param mapPolygon
	 */
	public MapPolygonRegion(long contextId, MapPolygon mapPolygon) 
	{
		super(contextId);
		// The polygon is held by reference, not copied.
		this.mapPolygon = mapPolygon;	
		
	}
	
	/**
	 * 
	 * @return MapPolygon
	 */
	public MapPolygon getMapPolygon()
	{
		return mapPolygon;
	}
	
	public String toString()
	{
		String str ="# Context : contextId = "+getContextId()+"\n";
		
		// Appends the polygon text, which holds the map id and one vertex per line.
		str+= mapPolygon;	
		return str;
	}

}
