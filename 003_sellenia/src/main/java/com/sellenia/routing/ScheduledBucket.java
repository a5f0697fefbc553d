package com.sellenia.routing;

import java.util.TreeMap;

/** Items accumulating between publications. */
public class ScheduledBucket
{
    /** Target. */
    long id;

    /** Entries being added to. */
    TreeMap entries;

    /** Last index, -1 initially. */
    int lastIndex;

    /** Construct. */
    public ScheduledBucket(long ka)
    {
        this.id = ka;
        // The TreeMap keeps entries sorted by key, and a lastIndex of -1 means nothing has been
        // recorded yet.
        this.entries = new TreeMap();
        this.lastIndex = -1;
    }
}
