/*
 * Abstract builder for the route engine: create returns a fresh EvolverConfig, callers register
 * modules through the overloaded addModule and set numeric and boolean parameters, and build
 * returns the resulting SlotEventRecorder.
 */
package com.sellenia.routing;

public abstract class RouteEngineConfig {
    /**
     * Each call yields a new instance, so settings never carry over between engines.
     */
    public static RouteEngineConfig create() {
        return new EvolverConfig();
    }

    /**
     * Java picks the addModule overload at compile time from the argument's declared type; an
     * object of several of these types needs a cast to choose one.
     */
    public abstract void addModule(SlotStateSource moduleProvider);

    public abstract void addModule(SlotModelProvider model);

    public abstract void addModule(PairwiseMetric metric);

    public abstract void addModule(StateFactory factory);

    public abstract void addModule(SlotProvider provider);

    public abstract void addModule(MapStateFilter mapFilter);

    public abstract void addModule(Provider provider);

    public abstract void setIterationLimit(int limit);

    public abstract void setWindowSize(int windowSize);

    public abstract void setCacheSize(int cacheSize);

    public abstract void setQueueLimit(int queueLimit);

    public abstract void setDecayRate(double decayRate);

    public abstract void setThreshold(double threshold);

    public abstract void setWeight(double weight);

    public abstract void setScale(double scale);

    public abstract void setMinDistance(double minDistance);

    public abstract void setRate(double rate);

    public abstract void setBias(double bias);

    public abstract void setTolerance(double tolerance);

    public abstract void setPenalty(double penalty);

    public abstract void setLimit(double limit);

    public abstract void setDepth(int depth);

    public abstract void setFactor(double factor);

    public abstract void setRatio(double ratio);

    public abstract void setEnabled(boolean enabled);

    public abstract void setCapacity(int capacity);

    public abstract void setSize(int size);

    public abstract void setWeightFactor(double factor);

    /**
     * Called last, after all modules and settings are given.
     */
    public abstract SlotEventRecorder build();
}
