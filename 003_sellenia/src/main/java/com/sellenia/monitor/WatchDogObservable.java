package com.sellenia.monitor;

import java.util.List;

/**
 * A component whose activity is watched through {@link WatchDog}s.
 */
public interface WatchDogObservable {

    /** @return the watch dogs of this component. */
    List getWatchDogs();

    /** Resets the watched values. */
    void resetWatchDogs();

    /** Gives the component an instance id, used to tell its watch dogs from those of others. */
    void initInstanceId(String instanceId);
}
