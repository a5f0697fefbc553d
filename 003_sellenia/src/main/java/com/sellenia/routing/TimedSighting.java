/*
 * Adds a sighting time and a short SID to a SlotBelief, and both can be changed after
 * construction.
 */
package com.sellenia.routing;

public class TimedSighting extends SlotBelief {

    private long time;
    private short sid;

    public TimedSighting(short sid, long time, int target, float value, short[] slots) {
        super(target, value, slots);
        this.time = time;
        this.sid = sid;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setSid(short sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The output puts time and SID ahead of the base text, e.g. "T=5, SID=3," followed by
        // SlotBelief's string.
        buffer.append("T=");
        buffer.append(this.time);
        buffer.append(", SID=");
        buffer.append((int)this.sid);
        buffer.append(',');
        buffer.append(super.toString());
        return buffer.toString();
    }
}
