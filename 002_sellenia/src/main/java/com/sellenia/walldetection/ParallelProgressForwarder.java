/*
 * Passes the search task's single-task progress calls on to the factory's CollectParallelEdges
 * subtask; start, completion and abort events are ignored.
 */
package com.sellenia.walldetection;

import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.progress.TaskCanceledException;

class ParallelProgressForwarder implements SingleTaskProgressListener {
    final ParallelEdgeFinder edgeSearch;
    final ParallelEdgeClosingEdgeFactory owner;


    ParallelProgressForwarder( ParallelEdgeClosingEdgeFactory owner,ParallelEdgeFinder edgeSearch) {
        this.owner = owner;
        this.edgeSearch = edgeSearch;

    }

    @Override
    public void taskStarted() {

    }
    @Override
    public void taskProgress(double currentPercent) 
    {
        try 
        {
            // Percent values are passed with 100 as the total.
            owner.reportProgress("CollectParallelEdges", currentPercent, 100);
        } 
        catch (TaskCanceledException ex) 
        {
            // The exception is not rethrown here. Instead cancel() marks the search, whose loop
            // calls checkCanceled() after each edge and stops there.
            edgeSearch.cancel();
        }
    }
    @Override
    public void taskCompleted() {

    }
    public void taskAborted() {

    }

}
