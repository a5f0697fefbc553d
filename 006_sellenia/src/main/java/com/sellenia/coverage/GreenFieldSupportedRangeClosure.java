/*
 * Notifies the GeneralRangeListener passed to execute of the green field ranges read from the
 * bound DefaultRangeManager at call time.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.administration.DefaultRangeManager;

import org.apache.commons.collections.Closure;

public class GreenFieldSupportedRangeClosure implements Closure {
    
    final DefaultRangeManager manager;
    
    public GreenFieldSupportedRangeClosure(DefaultRangeManager manager) {
        this.manager = manager;
    }

    public void execute(Object arg) {        
        // Requires a GeneralRangeListener argument; anything else fails the cast.
        GeneralRangeListener listener = (GeneralRangeListener) arg;
        listener.greenFieldSupportedRangeUpdated(DefaultRangeManager.getGreenFieldRanges(manager));        
    }

}
