package com.sellenia.routing;

/** Description of edge. */
public interface EdgeEndpoints
{
    /** Unique identifier. */
    public int getId();

    /** Starting vertex. */
    public LengthSource getFirst();

    /** Terminating vertex. */
    public LengthSource getSecond();
}
