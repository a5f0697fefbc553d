package com.sellenia.modelservice;

import java.util.Date;

/**
 * Class {@link com.sellenia.modelservice.GlobalPositionMeasurement} describes the global position of the point in the map at a particular time of measurement.
 */

public class GlobalPositionMeasurement extends Measurement
{

	private final GlobalPoint globalPoint;

	/**
	 * Constructs global position object from the point in the map and the coordinates. 
	 */	
	public GlobalPositionMeasurement(long surveyId, Date time, GlobalPoint globalPoint) 
	{
		// Measurement keeps the survey id and the timestamp.
		super(surveyId, time);
		// The point is held by reference, not copied.
		this.globalPoint = globalPoint;
	}

	/**
	 * Returns  point in the map the time 
	 * {@link com.sellenia.modelservice.Measurement#getTimestamp()}.
	 */
	public GlobalPoint getGlobalPoint() 
	{
		return globalPoint;
	}
}
