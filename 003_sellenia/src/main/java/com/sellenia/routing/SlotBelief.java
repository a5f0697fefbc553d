/*
 * Pairs a slot number and a float belief with the short vector held by NullableShortArray. flags
 * starts at 0 and nothing here changes it. toString gives, for example, "slot=3,belief=0.5, vec="
 * followed by the superclass text.
 */
package com.sellenia.routing;

public class SlotBelief extends NullableShortArray
{
    private int slot;
    private float belief;
    private short flags = 0;

    public SlotBelief(int slot,
                      float belief,
                      short[] vector)
    {
        super(vector);
        this.slot = slot;
        this.belief = belief;
    }

    public int getSlot()
    {
        return slot;
    }

    public short getFlags()
    {
        return this.flags;
    }

    public float getBelief()
    {
        return belief;
    }

    public void setSlot(int slot)
    {
        this.slot = slot;
    }

    public void setBelief(float belief)
    {
        this.belief = belief;
    }

    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("slot=");
        buf.append(getSlot());
        buf.append(",belief=");
        buf.append(getBelief());
        buf.append(", vec=");
        buf.append(super.toString());
        return buf.toString();
    }
}
