/*
 * Wraps an iterator of SurveyGroup objects and returns a new SurveyGroup for each one. The train
 * flag stays set only when the owner's includeAll is true, while id, name, test flag and remove
 * pass through unchanged.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.SurveyGroup;

import java.util.Iterator;

class SurveyGroupIterator implements Iterator 
{
	final Iterator delegate;
	final SimulatedModelServiceProxy owner;
	
	SurveyGroupIterator(
		SimulatedModelServiceProxy owner,
		Iterator delegate )
	{
		this.owner = owner;
		this.delegate = delegate;
	}
	
	public boolean hasNext()
	{
		return delegate.hasNext();
	}
	
	public SurveyGroup next()
	{
		SurveyGroup orig = (SurveyGroup)delegate.next();
		return new SurveyGroup( orig.getId(),
                    orig.getName(),
                    orig.isTrainData() && owner.includeAll,
                    orig.isTestData() );
	}
	
	public void remove()
	{
		delegate.remove();
	}
}
