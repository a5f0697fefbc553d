package com.sellenia.modelservice;

/**
 * Class {@link com.sellenia.modelservice.ContextRelation} holds the relationship information (identified by their ids). Each relation defines
 * detail a sub-context (having the sub-context id) that belongs to a super context (having the super context id). 
 * Sub-context may belong to more than one super context.  
 *
 */
public class ContextRelation
{

	/**
	 * One sub-context may appear in several relations, each with a different super context.
	 */
	private final long subContextId;
	private final long superContextId;

	/**
	 * Constructs ContextRelation for the contexts defined by their ids.
	 */
	public ContextRelation(long superContextId, long subContextId)
	{
		// The constructor takes the super context first, which is the reverse of the field order.
		// Swapping the arguments silently inverts the relation.
		this.superContextId = superContextId;
		this.subContextId = subContextId;
	}
	
	/**
	 * Returns the super context identifier of the context relation.
	 */
	public long getSuperContextId()
	{
		return superContextId;
	}

	/**
	 * Returns the sub context identifier of the context relation.
	 */
	public long getSubContextId()
	{
		return subContextId;
	}
}
