package com.sellenia.modelservice;

import java.util.Date;

/**
 * Class {@link com.sellenia.modelservice.MapPositionMeasurement} describes the 
 * position measurement of the move in the given map, at a particular time of measurement.
 */

public class MapPositionMeasurement extends Measurement
	implements Comparable
{

	private MapPoint mapPoint;

	/**
	 * Constructs map position measurement with map point. 
	 */	
	public MapPositionMeasurement(long surveyId, Date timestamp, MapPoint mapPoint) 
	{
		// Without an explicit belief, the measurement gets full belief, 1.0.
		this(surveyId, timestamp, mapPoint, 1.0f);
	}

	/**
	 * Constructs map position measurement with map point and belief in the measurement. 
	 */	
	public MapPositionMeasurement(long surveyId, Date timestamp, MapPoint mapPoint, float belief) 
	{
		super(surveyId, timestamp, belief);
		
		this.mapPoint = mapPoint;
	}

	/**
	 * Returns  position in the map.
	 */
	public MapPoint getMapPoint() 
	{
		return mapPoint;
	}

	/**
	 * Orders by timestamp in ms only. Measurements at the same time compare as 0 even when their
	 * positions or beliefs differ.
	 */
	public int compareTo(final Object o) 
	{
		final MapPositionMeasurement other = (MapPositionMeasurement) o;
		final long myTime = getTimestamp().getTime();
		final long itsTime = other.getTimestamp().getTime();
		if (myTime < itsTime) 
		{
			return -1;
		}
		else if (myTime == itsTime) 
		{
			return 0;
		}
		else 
		{
			return 1;
		}
	}
	
	/**
	 * Returns true if the map and both coordinates are known and the belief is positive
	 */
	public boolean isKnown()
	{
		// A negative map id or a NaN coordinate counts as unknown. A belief of exactly 0 also
		// counts as unknown, so the belief must be strictly positive.
		return (mapPoint.mapId >= 0
				&& !Double.isNaN(mapPoint.x)
				&& !Double.isNaN(mapPoint.y)
				&& this.belief > 0.0f);
	}
	
	public String toString()
	{
		return "(MAP_POS_MEAS surveyID="
			+ surveyId
			+ " time="
			+ timestamp
			+ " mapID="
			+ mapPoint.getMapId()
			+ " X="
			+ mapPoint.getX()
			+ " Y="
			+ mapPoint.getY()
			+ ")";
	}
	
}
