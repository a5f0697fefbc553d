/*
 * Invalidates the owning hypothesis module whenever it is asked to handle a hypothesis cache; the
 * cache argument itself is not used.
 */
package com.sellenia.coverage;

class CacheClearTask implements ResultListener
{
    
    final AbstractHypothesisModule owner;
    
    CacheClearTask(AbstractHypothesisModule a_owner)
    {
        super();
        owner = a_owner;
    }
    
    @Override
    public void handle(final HypothesisCache hypothesisCache)
    {
        owner.invalidate();
    }
}
