package com.sellenia.routing;

import java.util.Iterator;

/**
 * Delegating wrapper for a {@link ZoneCollection}; {@link #update()} replaces
 * the delegate with the empty collection.
 */
public class ForwardingTopology implements Updatable, DiscreteTopologyLike {
    /**
     * Null only when constructed with null. After update() it is ZoneCollection.EMPTY, and nothing
     * here sets it back.
     */
    private DiscreteTopologyLike delegate;

    public ForwardingTopology(DiscreteTopologyLike ref) {
        this.delegate = ref;
    }

    /**
     * Returns null if the model has not been set.
     */
    @Override
    public LocationIndex getHeader() {
        if (delegate != null) {
            return delegate.getHeader();
        }
        return null;
    }

    /**
     * Returns 0 if the model has not been set.
     */
    @Override
    public short getKey() {
        if (delegate != null) {
            return delegate.getKey();
        }
        return 0;
    }

    /**
     * Returns null if the model has not been set.
     */
    @Override
    public ModelParameters findByKey(short key) {
        if (delegate != null) {
            return delegate.findByKey(key);
        }
        return null;
    }

    /**
     * Returns 0 if the model has not been set.
     */
    @Override
    public int getVersion() {
        if (delegate != null) {
            return delegate.getVersion();
        }
        return 0;
    }

    /**
     * Returns null if the model has not been set.
     */
    @Override
    public LocationResolver getSettings() {
        if (delegate != null) {
            return delegate.getSettings();
        }
        return null;
    }

    /**
     * Returns null if the model has not been set.
     */
    @Override
    public NodeStore getAt(int index) {
        if (delegate != null) {
            return delegate.getAt(index);
        }
        return null;
    }

    /**
     * Returns 0 if the model has not been set.
     */
    @Override
    public int getSize() {
        if (delegate != null) {
            return delegate.getSize();
        }
        return 0;
    }

    /**
     * Returns null if the model has not been set.
     */
    @Override
    public MeasurementModelFactory getSnapshot() {
        if (delegate != null) {
            return delegate.getSnapshot();
        }
        return null;
    }

    /**
     * @see ZoneCollection#getZone(int)
     */
    @Override
    public SlotInfo getZone(int k) {
        if (delegate != null) {
            return delegate.getZone(k);
        }
        return null;
    }

    /**
     * All three iterator methods return null rather than an empty iterator when no delegate is
     * set.
     */
    @Override
    public Iterator iterateAll() {
        if (delegate != null) {
            return delegate.iterateAll();
        }
        return null;
    }

    /**
     * @see ZoneCollection#iterateSlots()
     */
    @Override
    public Iterator iterateSlots() {
        if (delegate != null) {
            return delegate.iterateSlots();
        }
        return null;
    }

    /**
     * @see ZoneCollection#iterateZones()
     */
    @Override
    public Iterator iterateZones() {
        if (delegate != null) {
            return delegate.iterateZones();
        }
        return null;
    }

    @Override
    public void update() {
        // After this, calls forward to the empty collection and never take the null branches
        // again.
        delegate = DiscreteTopologyLike.EMPTY;
    }

    /**
     * @see ZoneCollection#findByTime(long)
     */
    @Override
    public ModelParameters findByTime(long time) {
        if (delegate != null) {
            return delegate.findByTime(time);
        }
        return null;
    }
}
