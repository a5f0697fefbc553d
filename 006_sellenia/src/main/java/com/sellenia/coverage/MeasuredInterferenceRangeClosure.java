/*
 * Wraps one DefaultRangeManager so that each execute call reports its measured interference ranges
 * to the GeneralRangeListener supplied as argument.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.administration.DefaultRangeManager;

import org.apache.commons.collections.Closure;

public class MeasuredInterferenceRangeClosure implements Closure {
    
    final DefaultRangeManager manager;
    
    public MeasuredInterferenceRangeClosure(DefaultRangeManager manager) {
        this.manager = manager;
    }

    public void execute(Object arg) {        
        // The unchecked cast means only GeneralRangeListener arguments are accepted.
        GeneralRangeListener listener = (GeneralRangeListener) arg;
        listener.measuredInterferenceRangeUpdated(DefaultRangeManager.getMeasuredInterferenceRanges(manager));        
    }

}
