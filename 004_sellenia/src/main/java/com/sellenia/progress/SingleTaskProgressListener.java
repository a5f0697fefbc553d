/*
 * Receives start, percentage progress, completion and abort events for one task. NULL implements
 * every callback as a no-op, so callers can pass it where no real listener is wanted.
 */
package com.sellenia.progress;

public interface SingleTaskProgressListener {
    public SingleTaskProgressListener NULL =
        new SingleTaskProgressListener() {
            @Override
            public void taskStarted() {
                // Does Nothing
            }
            
            @Override
            public void taskProgress(double progressPercent) {
                // Does Nothing
            }
            
            @Override
            public void taskCompleted() {
                // Does Nothing
            }
            
            @Override
            public void taskAborted() {
                // Does Nothing
            }
        };
    
    public void taskStarted();

    /**
     * SingleToMultiTaskTransformer forwards this value as a multi-task percentage in the range 0.0
     * to 100.0.
     */
    public void taskProgress(double progressPercent);

    public void taskCompleted();

    public void taskAborted();
}
