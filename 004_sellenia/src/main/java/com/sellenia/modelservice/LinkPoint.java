package com.sellenia.modelservice;

/**
 * Class {@link com.sellenia.modelservice.LinkPoint} represents a link point.
 */
public class LinkPoint extends MapPoint
{
	private final long id;

	/**
	 * Constructs LinkPoint from link identifier, map identifier and x and y coordinates. 
	 */
	public LinkPoint(long id, long mapId, double x, double y) 
	{
		super(mapId, x, y);
		this.id = id;
	}

	/**
	 * Returns identifier of link point
	 */
	public long getId() 
	{
		return id;
	}
	
	public String toString()
	{
		// Reads the inherited coordinate fields directly. The format is LINK(id,mapId,x,y).
		return "LINK(" + id + "," + mapId + "," + x + "," + y + ")";
	}
}
