/*
 * Holds the state of one estimation on top of BeliefSearchState: model state, marker entries,
 * callback, sample accumulators, time-series sink, timestamp, current index and result listener,
 * all set and read through plain accessors. The constructor gives the base class two recycling
 * pools, one built on GenericRouteFactory and one on StateProviderFactory.
 */
package com.sellenia.routing;

/**
 * Holds the state, entries, components, sink, timestamp, current index and
 * listener of an estimation.
 *
 * <p>Extends {@link com.sellenia.routing.Observer}, created with recycling
 * pools for {@link com.sellenia.routing.GenericRoute} and
 * {@link com.sellenia.routing.StateProvider} instances.</p>
 *
 * @see com.sellenia.routing.Observer
 * @see com.sellenia.routing.GenericRoute
 * @see com.sellenia.routing.StateProvider
 */
public class EstimationSession extends BeliefSearchState {
    private ValueSetter state;
    private ReadOnlyMarker[] entries;
    private LocationCallback config;
    public SampleAccumulator[] components;
    private TimeSeries2 sink;
    private long timestamp;
    private int currentIndex;
    private LocationResult listener;

    public void setState(ValueSetter state) {
        this.state = state;
    }

    public ValueSetter getState() {
        return this.state;
    }

    public void setSink(TimeSeries2 sink) {
        this.sink = sink;
    }

    public TimeSeries2 getSink() {
        return this.sink;
    }

    public ReadOnlyMarker[] getEntries() {
        return this.entries;
    }

    public void setEntries(ReadOnlyMarker[] entries) {
        this.entries = entries;
    }

    public void setComponents(SampleAccumulator[] components) {
        this.components = components;
    }

    public SampleAccumulator getComponent(int index) {
        return this.components[index];
    }

    /**
     * Returns 0 while components is null, so callers can loop over the count without a null check.
     */
    public int getComponentCount() {
        if (this.components != null) {
            return this.components.length;
        }
        return 0;
    }

    public LocationCallback getConfig() {
        return this.config;
    }

    public void setConfig(LocationCallback config) {
        this.config = config;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public void setListener(LocationResult listener) {
        this.listener = listener;
    }

    public LocationResult getListener() {
        return this.listener;
    }

    /**
     * Resets each accumulator in place and keeps the array, so the same components can be used
     * again. It does nothing when no components are set.
     */
    public void releaseComponents() {
        if (this.components != null) {
            for (int i = 0; i < this.components.length; i++) {
                this.components[i].reset();
            }
        }
    }

    public EstimationSession(int capacity, int markedSetSize,
            RandomTable randomTable) {
        super(capacity, randomTable,
                new RecyclingPool[] {
                        new RecyclingPool(new GenericRouteFactory()),
                        new RecyclingPool(new StateProviderFactory()) });
        // -1 means no index has been set yet.
        this.currentIndex = -1;
        // Runs after the base constructor, which must have finished before a marked set of
        // markedSetSize entries can be set up.
        super.initMarkedSet(markedSetSize);
    }
}
