package com.sellenia.modelservice;

/**
 * Class {@link com.sellenia.modelservice.MapPolygon} is a plane figure that is bounded by a finite chain of straight line segments 
 * closing in a loop to form a closed chain.
 * <p>
 * Map polygon class encloses a region with path points that identify the vertices of the polygon.
 */
public class MapPolygon 
{
	
	private final long mapId;
	private final Point[] polygon;
	
	/**
	 * Constructor for MapPolygon sets map identifier and locations of the vertices.
	 */
	public MapPolygon(long mapId, Point[] polygon) 
	{
		this.mapId = mapId;
		// Each vertex is copied, so later changes to the caller's points do not alter the polygon.
		this.polygon = new Point[polygon.length];
		for (int i=0; i<polygon.length; i++)
		{
			this.polygon[i] = new Point(polygon[i]); 	
		}
	}

	/**
	 * Returns map unique identifier.
	 */
	public long getMapId() 
	{
		return mapId;
	}

	/**
	 * Returns vertices of the map polygon.
	 */
	public Point[] getPolygon() 
	{
		// Returns the stored array, so changes made through it alter this polygon.
		return polygon;
	}
	
	public String toString()
	{
		String str ="# MapPolygon : mapID = "+mapId+"\n";
		
		// Writes one vertex per line after the header.
		for(int i = 0; i <polygon.length; i++)
			str += polygon[i]+"\n";
		
		return str;
	}
}
