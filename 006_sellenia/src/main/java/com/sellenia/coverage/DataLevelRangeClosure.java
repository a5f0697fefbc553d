/*
 * Executed once per GeneralRangeListener, this closure hands the listener the data level ranges
 * currently held by its DefaultRangeManager.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.administration.DefaultRangeManager;

import org.apache.commons.collections.Closure;

public class DataLevelRangeClosure implements Closure {
    
    final DefaultRangeManager manager;
    
    public DataLevelRangeClosure(DefaultRangeManager manager) {
        this.manager = manager;
    }

    public void execute(Object arg) {        
        // The argument must be a GeneralRangeListener for this cast to succeed.
        GeneralRangeListener listener = (GeneralRangeListener) arg;
        listener.dataLevelRangeUpdated(DefaultRangeManager.getDataLevelRanges(manager));        
    }

}
