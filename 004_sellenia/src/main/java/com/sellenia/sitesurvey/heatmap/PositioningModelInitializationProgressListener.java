/*
 * Relays progress from a single-task positioning-model initialization to the current concurrency
 * task on a 0 to 100 integer scale under a localized title. Start, completion and abort events
 * only go to the debug log.
 */
package com.sellenia.sitesurvey.heatmap;

import com.sellenia.concurrency.Task;
import com.sellenia.progress.SingleTaskProgressListener;

import org.apache.log4j.Logger;

public class PositioningModelInitializationProgressListener
        implements SingleTaskProgressListener {
    private static final int MIN_VALUE = 0;
    private static final int MAX_VALUE = 100;
    private final String title = Messages
            .getString("PositioningModelInitializationProgressListener.Title"); //$NON-NLS-1$

    @Override
    public void taskAborted() {
        log( "taskAborted()" );
    }

    @Override
    public void taskCompleted() {
        log( "taskCompleted()" );
    }

    @Override
    public void taskProgress( double progress ) {
        // NaN progress is dropped rather than reported. Otherwise the int cast truncates toward
        // zero, so 42.9 is shown as 42.
        if ( !Double.isNaN(progress) ) {
            Task.currentTask().taskUpdated( MIN_VALUE, MAX_VALUE, ( int ) progress, title );
            
        }
    }

    @Override
    public void taskStarted() {
        log( "taskStarted()" );
    }
    
    /**
     * The parameter shadows the title field, so the logged text is the event name, for example
     * "SingleTaskProgressListener.taskStarted()", not the localized title.
     */
    private void log( String title ) {
        Logger LOGGER = Logger.getLogger(getClass());
        LOGGER.debug( "SingleTaskProgressListener." + title );
    }
}
