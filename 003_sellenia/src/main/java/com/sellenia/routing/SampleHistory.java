/*
 * Keeps a fixed 32-entry ring of timestamp, seconds since the first sample, and value, with head
 * pointing at the next slot to write. It also carries per-particle child blocks, a mode, a weight
 * and a pending timestamp that is -1 when none is set. resetAll and matchesAll need children to be
 * assigned first.
 */
package com.sellenia.routing;

/**
 * Internal state tracker holding a ring buffer of timestamped values.
 */
public class SampleHistory {
    public BlockStackArray[] children;
    /**
     * Zero means nothing has been added yet, so a real first timestamp of 0 would keep the ring
     * looking empty.
     */
    public long firstTimestamp = 0;
    public float[] intervals = new float[32];
    public long[] timestamps = new long[32];
    public int[] values = new int[32];
    public byte head = 0;
    public int mode = 0;
    
    //weight assigned for the particle set
    private double weight = 0;
    
    private long pendingTimestamp = -1;
    
    /**
     * Locate a position for given timestamp.
     * 
     * @param time
     *            timestamp in ms
     * @return integer index >= 0
     */
    public int findIndex(long time) {
        if (firstTimestamp == 0)
            return 0;
        int ptr = head;
        int count = 0;
        do {
            if (--ptr < 0) ptr = 31;
            ++count;
            if (ptr == head) {
                if (timestamps[ptr] >= time)
                    return timestamps.length;
                else
                    return timestamps.length -1;
                
            }
        } while (timestamps[ptr] >= time);
        return count-1;
    }
    
    public int getHead() {
        return head;
    }
    
    public void add(long timestamp, int value) {
        if (firstTimestamp == 0)
            this.firstTimestamp = timestamp;
        // A first sample at 1000 and this one at 3500 give 2.5 seconds.
        float interval = (timestamp - firstTimestamp) / 1000f;
        intervals[head] = interval;
        timestamps[head] = timestamp;
        values[head] = value;
        // Wraps from 31 back to 0, so the oldest entry is overwritten once 32 are stored.
        head = (byte)((head + 1) % 32);
    }

    public void resetAll() {
        for (int i = 0; i < children.length; i++) {
            children[i].clearAll();
        }
        
    }

    public long getTimestamp(int i) {
        return timestamps[i];
    }

    public void setMode(int mode2) {
        mode = mode2;
    }

    public int getMode() {
        return mode;
    }

    public boolean matchesAll(ElementFilter filter) {
        // True when children is empty; stops at the first child that does not match.
        for (int particleId = 0; particleId < children.length; ++particleId) {
            if (!children[particleId].allMatch(filter))
                return false;
        }
        return true;
    }

    public void setWeight(double w) {
        this.weight = w;
    }
    
    public double getWeight() {
        return this.weight;
    }

    public void setPending(long timestamp2) {
        this.pendingTimestamp = timestamp2;
    }

    public void clearPending() {
        // -1 is the value meaning no pending timestamp.
        pendingTimestamp = -1;
    }
    
    public long getPending() {
        return pendingTimestamp;
    }



}
