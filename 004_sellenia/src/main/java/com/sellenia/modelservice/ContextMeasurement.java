package com.sellenia.modelservice;

import java.util.Date;

/**
 * Class {@link com.sellenia.modelservice.ContextMeasurement} describes context measurements.
 */
public class ContextMeasurement extends Measurement 
{

	/**
	 * Refers to a Context by its id.
	 */
	private final long contextId;
	/**
	 * True means the context was entered and false means it was left.
	 */
	private final boolean contextState;

	/**
	 * Construct ContextMeasurement with survey log identified by surveyId.
	 * The timestamp of the measurement is the time parameter. The context is identified
	 * with a context identifier contextId and the state
	 * of the measurement is contextState.
	*/
	public ContextMeasurement(long surveyId, Date time, long contextId,
			boolean contextState) 
	{
		// Measurement keeps the survey id and the timestamp.
		super(surveyId, time);
		this.contextId = contextId;
		this.contextState = contextState;
	}

	/**
	 * Identifier of the context measurement (refers to 
	 * {@link com.sellenia.modelservice.Context}).
	 */
	public long getContextId() 
	{
		return contextId;
	}

	/**
	 * State of the measurement, true (e.g. user entered context) or false (e.g. user left context).
	 */
	public boolean getContextState() 
	{
		return contextState;
	}

}
