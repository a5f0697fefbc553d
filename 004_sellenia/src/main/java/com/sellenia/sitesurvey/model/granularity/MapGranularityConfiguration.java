/*
 * An immutable set of granularity values for one map: rail width, rail part length and open-space
 * part area. The rail values are held as Length objects and read back as doubles. Instances come
 * from the plain constructor, a factory that wraps raw doubles, or a default factory. Equality
 * compares every field, including the map.
 */
package com.sellenia.sitesurvey.model.granularity;

import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.physics.Length;

public class MapGranularityConfiguration {

    private final Map map;

    private final Length railWidth;

    private final Length railPartLength;

    /**
     * Held as a bare double, unlike the two lengths, and compared with == in equals.
     */
    private final double openSpacePartArea;

    /**
     * Wraps the raw rail values in Length objects. The area is passed through unchanged.
     */
    public static MapGranularityConfiguration createMapGranularityConfiguration(Map map, double railWidth,
            double railPartLength, double openSpacePartArea) {
        return new MapGranularityConfiguration(map, new Length(railWidth),
                new Length(railPartLength), openSpacePartArea);
    }

    public MapGranularityConfiguration(Map map, Length railWidth, Length railPartLength, double openSpacePartArea) {
        this.map = map;
        this.railWidth = railWidth;
        this.railPartLength = railPartLength;
        this.openSpacePartArea = openSpacePartArea;
    }

    public Map getMap() {
        return this.map;
    }

    public double getRailPartLength() {
        return this.railPartLength.getValue();
    }

    public double getRailWidth() {
        return this.railWidth.getValue();
    }

    public double getOpenSpacePartArea() {
        return this.openSpacePartArea;
    }

    public static MapGranularityConfiguration createDefaultMapGranularityConfiguration(
            com.sellenia.survey.model.map.Map map) {
        // Default values: a rail width of 1.5, a rail part length of 1.0 and an open-space area of
        // 2.0. The area matches the starting partArea in AdjustableGranularityPolicy.
        return new MapGranularityConfiguration(map, new Length(1.5), new Length(1.0), 2.0);
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // Requires exactly the same class, so an instance of a subclass never equals an instance
        // of this class.
        if (!obj.getClass().equals(this.getClass())) {
            return false;
        }

        final MapGranularityConfiguration that = (MapGranularityConfiguration) obj;
        // The area is compared with exact double equality, so values that differ only by rounding
        // are unequal.
        return this.map.equals(that.map)
                && this.openSpacePartArea == that.openSpacePartArea
                && this.railPartLength.equals(that.railPartLength)
                && this.railWidth.equals(that.railWidth);
    }

    @Override
    public String toString() {
        return "MapGranularityConfiguration<" + this.map + ", openSpacePartArea:" + this.openSpacePartArea
                + ", railPartLength: " + this.railPartLength + ", railWidth:" + this.railWidth + ">";
    }
}
