package com.sellenia.modelservice;

/**
 * Class {@link com.sellenia.modelservice.LogicalSignalSourceProperties} describes properties of the logical signal sources .
 */
public class LogicalSignalSourceProperties
{
	/**
	 * Set only in the constructor. There is no setter.
	 */
	private long logicalSignalSourceId;

	/**
	 * Constructs logical signal source from its identifier.
	 */
	public LogicalSignalSourceProperties(long logicalSignalSourceId)
	{
		super();
		this.logicalSignalSourceId = logicalSignalSourceId;
	}

	/**
	 * Returns logical signal source unique identifier.
	 */
	public long getLogicalSignalSourceId()
	{
		return logicalSignalSourceId;
	}
	
}
