package com.sellenia.routing;

/** Transfer holder. This is not a collection - it is a simple struct for data transfer.
 */
class LinkSample
{
    /** Node id. */
    int id;

    /** Slot index. */
    short slot;

    /** Rank. */
    short rank;

    /** Weight. */
    float weight;

    /** Update fields. */
    public void set(int vertexId, short nlink, float dist, short nstep)
    {
        // The argument order differs from the field order: the second argument becomes rank and
        // the fourth becomes slot.
        this.id = vertexId;
        this.slot = nstep;
        this.rank = nlink;
        this.weight = dist;
    }

    /** Copy fields. */
    public void copyFrom(LinkSample mate)
    {
        this.id = mate.id;
        this.rank = mate.rank;
        this.slot = mate.slot;
        this.weight = mate.weight;
    }

    /** For debugging. */
    public String toString()
    {
        // Fields print in the order id, rank, weight, slot.
        return "{" + this.id + "," + this.rank + "," + this.weight + "," + this.slot + "}";
    }
}
