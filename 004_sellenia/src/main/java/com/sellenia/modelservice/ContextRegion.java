package com.sellenia.modelservice;

/**
 * Abstract class {@link com.sellenia.modelservice.ContextRegion} serves the purpose of identifying the context region and generalizing the different context regions in the plan.
 */
public abstract class ContextRegion
{
	/**
	 * Set only in the constructor. There is no setter, so a region keeps its context for its whole
	 * lifetime.
	 */
	private long contextId;
	
	/**
	 * Constructs ContextRegion by extracting unique context identifier. 
	 */
	public ContextRegion(long contextId)
	{
		this.contextId = contextId;
	}

	/**
	 *  Returns unique context identifier of the current region.
	 */
	public long getContextId()
	{
		return contextId;
	}
	
}
