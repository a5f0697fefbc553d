package com.sellenia.modelservice;

/**
 * <p>
 * Class {@link com.sellenia.modelservice.MapCircleRegion} describes a circular context region 
 * in the given map, defined by its center and radius.
 * </p>	
 */

public class MapCircleRegion extends ContextRegion
{

	private MapPoint center;
	private double radius;

	/**
	 * Constructs the circular polygon region targeted by the center and radius. 
	 */
	public MapCircleRegion(long pointOfInterestId, MapPoint center,
			double radius) 
	{
		// The point-of-interest id becomes the context id of this region.
		super(pointOfInterestId);
		// The center is held by reference. Nothing checks that the radius is positive.
		this.center = center;
		this.radius = radius;
	}

	/**
	 * Returns  center of the region in the current map.
	 */
	public MapPoint getCenter() 
	{
		return center;
	}

	/**
	 * Returns radius of the region in the current map.
	 */
	public double getRadius() 
	{
		return radius;
	}

}
