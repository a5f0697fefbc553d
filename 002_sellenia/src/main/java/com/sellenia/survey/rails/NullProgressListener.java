/*
 * Implements every progress callback as an empty method, so it can be passed wherever a
 * MultiTaskProgressListener is required and progress reports should simply be dropped.
 */
package com.sellenia.survey.rails;

import com.sellenia.progress.MultiTaskProgressListener;

/**
 * A do-nothing progress listener.
 * 
 * @see MultiTaskProgressListener
 */
public class NullProgressListener implements MultiTaskProgressListener {

    /* 
     * @see com.sellenia.progress.MultiTaskProgressListener#taskStarted(java.lang.Object, 
     * 		java.lang.String, double)
     */
    public void taskStarted(Object taskID, String taskDesc, double estimatedTotal) {
    }

    /* 
     * @see com.sellenia.progress.MultiTaskProgressListener#taskProgress(java.lang.Object, double)
     */
    public void taskProgress(Object taskID, double total) {
    }

    /* 
     * @see com.sellenia.progress.MultiTaskProgressListener#taskCompleted(java.lang.Object)
     */
    public void taskCompleted(Object taskID) {
    }

    /**
     * Aborts are ignored like every other event; no state is kept, so one instance can serve any
     * number of tasks.
     */
    public void taskAborted(Object taskID) {
    }

}
