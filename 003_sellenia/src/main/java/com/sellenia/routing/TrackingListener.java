package com.sellenia.routing;

import com.sellenia.positioning.system.PositioningState;

import org.apache.log4j.Logger;

/**
 * Receives snapshots of a positioning state with their timestamp. The logger it writes to is
 * supplied from outside through setLogger.
 */
public interface TrackingListener {

    /**
     * Acquires the logger used by this listener.
     * 
     * @param targetLog Logger to use.
     * 
     */
    public void setLogger (Logger targetLog);

    /**
     * Obtains a timestamp.
     */
    public long getTimestamp(); 

    /**
     * Records a snapshot of the target object's state.
     * 
     * @param mc Encodes the current state.
     * 
     * @param timestamp Time of the snapshot.
     * 
     */
    public void onStateChanged (PositioningState mc, 
                                long timestamp);
}
