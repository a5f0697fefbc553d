package com.sellenia.modelservice;

/**
 * Class {@link com.sellenia.modelservice.GlobalPoint} represents a global point in terms of coordinates.
 */
public class GlobalPoint extends Point
{
	
	/**
	 * WGS84 is the only coordinate system defined.
	 */
	public enum CoordinateSystem 
	{
		WGS84
	}
	
	private CoordinateSystem coordinateSystem;
	
	/**
	 * Constructs the GlobalPoint presented in terms of x and y coordinates
     * and coordinate system. Example: WGS-84 coordinate and a point on the map.
     * <p>
     * WGS-84 (World Geodetic System 1984) is a standard coordinate system for cartography, geodesy, and satellite navigation. 
     * The geodetic point coordinates, latitude, longitude, and ellipsoidal height are extensively used in today's commercial 
     * GPS (Global Positioning System) positioning receivers.
     */
	public GlobalPoint(CoordinateSystem coordinateSystem, double x, double y) 
	{
		// Which axis x and y stand for is given by the coordinate system, not fixed by this class.
		super(x, y);
		this.coordinateSystem = coordinateSystem;		
	}

	/**
	 * Returns the coordinateSystem interested in.
	 */
	public CoordinateSystem getCoordinateSystem() 
	{
		return coordinateSystem;
	}
}
