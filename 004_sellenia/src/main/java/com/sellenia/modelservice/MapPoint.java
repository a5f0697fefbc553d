package com.sellenia.modelservice;

/**
 * Class {@link com.sellenia.modelservice.MapPoint} represents a map point in terms of coordinates.
 */
public class MapPoint extends Point
{
	public MapPoint(long mapId, double x, double y)
	{
		super(x, y);
		
		this.mapId = mapId;
	}

	public MapPoint(long mapId, com.sellenia.geometry2d.Point2D point)
	{
		this(mapId, point.getX(), point.getY());
	}

	public MapPoint(MapPoint mapPoint) 
	{
		super(mapPoint);
		this.mapId = mapPoint.mapId;
	}
	
	/**
	 * The map id stays 0, the Java default for a long field.
	 */
	public MapPoint() 
	{
		super();
	}
	
	/**
	 * Copy map point to this map point
	 */
	public void copy(MapPoint mapPoint) 
	{
		// Overwrites both the coordinates and the map id of this point, so every holder of this
		// instance sees the change.
		super.copy(mapPoint);
		this.mapId = mapPoint.mapId;
	}

	/**
	 * Protected, so subclasses such as LinkPoint and classes in the same package read it directly.
	 */
	protected long mapId;

	/**
	 * Returns map unique identifier.
	 */
	public long getMapId()
	{
		 return mapId;
	}
	
	/**
	 * Sets mapId
	 */
	public void setMapId(long mapId)
	{
		this.mapId = mapId;
	}
	
	public String toString()
	{
		return "("+mapId+","+getX()+","+getY()+")";
	}
	
}
