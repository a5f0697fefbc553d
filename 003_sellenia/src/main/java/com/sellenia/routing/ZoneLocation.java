package com.sellenia.routing;

/**
 * A position in a zone grid of the discrete topology: the index of the grid (one per map) and the
 * cell coordinates within it.
 */
public class ZoneLocation {

    public int mapId;
    public int x;
    public int y;

    public ZoneLocation(int mapId, int x, int y) {
        this.mapId = mapId;
        this.x = x;
        this.y = y;
    }

    public ZoneLocation(ZoneLocation other) {
        this(other.mapId, other.x, other.y);
    }

    public boolean equals(Object o) {
        if (!(o instanceof ZoneLocation)) {
            return false;
        }
        ZoneLocation z = (ZoneLocation) o;
        return z.mapId == mapId && z.x == x && z.y == y;
    }

    public int hashCode() {
        return (mapId * 31 + x) * 31 + y;
    }

    public String toString() {
        return "zone grid " + mapId + " (" + x + ", " + y + ")";
    }
}
