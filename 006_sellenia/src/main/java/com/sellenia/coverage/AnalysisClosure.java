/*
 * Adapts a Commons Collections Closure for notification: each object passed to execute is cast to
 * ResultListener and handed the owning PositioningErrorCache.
 */
package com.sellenia.coverage;

import org.apache.commons.collections.Closure;

class AnalysisClosure implements Closure
{
    
    final PositioningErrorCache owner;
    
    AnalysisClosure(PositioningErrorCache a_owner)
    {
        super();
        owner = a_owner;
    }
    
    public void execute(Object a_object)
    {
        ResultListener listener =
            (ResultListener) a_object;
        listener.handle(owner);
    }
}
