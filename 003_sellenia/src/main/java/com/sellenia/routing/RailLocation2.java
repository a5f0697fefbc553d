package com.sellenia.routing;

/**
 * A position on a rail track of the discrete topology: the index of the track and the offset
 * along it, in the topology's distance units.
 */
public class RailLocation2 {

    public int trackIndex;
    public int offset;

    public RailLocation2(int trackIndex, int offset) {
        this.trackIndex = trackIndex;
        this.offset = offset;
    }

    public RailLocation2(RailLocation2 other) {
        this(other.trackIndex, other.offset);
    }

    public boolean equals(Object o) {
        if (!(o instanceof RailLocation2)) {
            return false;
        }
        RailLocation2 r = (RailLocation2) o;
        return r.trackIndex == trackIndex && r.offset == offset;
    }

    public int hashCode() {
        return trackIndex * 31 + offset;
    }

    public String toString() {
        return "rail " + trackIndex + " @ " + offset;
    }
}
