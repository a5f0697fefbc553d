package com.sellenia.progress;

/**
 * This interface is provided by an object that
 * executes various tasks. Listeners for task
 * progress are then able to either register to
 * the task executer, or for each task that is 
 * due to be executed, and register directly to that.
 */
public interface MultiTaskProgressProvider {
    /**
     * This method is used to register a new progress listener.
     * Progress listeners registered to this type of 
     * object will receive information from any
     * task.
     * 
     * @param taskListener listener to be added
     */
    public void addProgressListener(MultiTaskProgressListener taskListener);

    /**
     * This method is used to unregister a progress listener.
     * 
     * @param taskListener listener to be removed
     */
    public void removeProgressListener(MultiTaskProgressListener taskListener);
}
