package com.sellenia.routing;

import com.sellenia.monitor.WatchDogObservable;

/** Tunable model exposing watchdogs. */
public interface ObservableTuner extends WatchDogObservable
{
    /** Enabled flag. */
    public boolean isEnabled();

    /** Assign listener. */
    public void setListener(SlotPairVisitor visitor);

    /** Return threshold. */
    public double getThreshold();

    /** Return limit. */
    public int getLimit();

    /** Update threshold. */
    public void setThreshold(double now);

    /** Return weight. */
    public double getWeight();
}
