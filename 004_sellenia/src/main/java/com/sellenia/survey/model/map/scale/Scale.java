/*
 * Holds a pixels-per-metre ratio, converts pixel distances to lengths and back, and checks or
 * clamps ratios against fixed bounds.
 */
package com.sellenia.survey.model.map.scale;

import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.LengthUnit;

public class Scale {

    public static enum Limit {
        ABOVE, BELOW, WITHIN
    }

    // Upper and lower limits of scale in pixels per meter
    public static final double UPPERLIMIT = 1000.0;
    /**
     * Both bounds are inclusive: limit and checkLimit treat exactly 0.1 or 1000.0 as within range.
     */
    public static final double LOWERLIMIT = 0.1;

    public static final Scale MAX = new Scale(UPPERLIMIT);
    public static final Scale MIN = new Scale(LOWERLIMIT);
    private final double pixelsPerMeter;

    /**
     * Zero is accepted, and NaN also passes because NaN < 0 is false; the pixelsPerMeter factory
     * is the path that turns NaN into NullScale.
     */
    public Scale(double pixelsPerMeter) {
        if (pixelsPerMeter < 0)
            throw new IllegalArgumentException("pixelsPerMeter < 0");
        this.pixelsPerMeter = pixelsPerMeter;
    }

    public static Scale pixelsPerMeter(double pixelsPerMeter) {
        if (Double.isNaN(pixelsPerMeter))
            return NullScale.INSTANCE;
        return new Scale(pixelsPerMeter);
    }

    /**
     * Example: 500 pixels over a 10 m length gives 50 pixels per metre; a zero length gives
     * Infinity, or NaN when pixelCount is also zero.
     */
    public static Scale pixelsPerLength(double pixelCount, Length length) {
        return new Scale(pixelCount / length.toMetres());
    }

    /**
     * This clamps into [0.1, 1000.0] and returns this instance when the ratio is already inside
     * that range.
     */
    public Scale limit() {
        if (pixelsPerMeter > UPPERLIMIT)
            return new Scale(UPPERLIMIT);
        if (pixelsPerMeter < LOWERLIMIT)
            return new Scale(LOWERLIMIT);
        return this;
    }

    /**
     * A zero ratio would divide by zero, so it yields 0 metres instead; otherwise, e.g., 250
     * pixels at 50 pixels per metre gives 5 metres.
     */
    public Length fromPixelsToMeter(double length) {
        if (pixelsPerMeter == 0)
            return Length.metres(0);
        return Length.metres(length / pixelsPerMeter);
    }

    /**
     * The result rounds to the nearest whole pixel, e.g. 2.5 m at 3 pixels per metre is 7.5, which
     * rounds to 8.
     */
    public int fromLengthToPixels(Length length) {
        return (int) Math.round(length.toMetres() * pixelsPerMeter);
    }

    public double toPixelsPerMeter() {
        return pixelsPerMeter;
    }

    /**
     * The ratio is multiplied by the unit's size in metres, e.g. 10 pixels per metre with a 0.3048
     * m unit gives 3.048 pixels per unit.
     */
    public double toPixelsPerLengthUnit(LengthUnit units) {
        return toPixelsPerMeter() * units.getUnitInMeters();
    }

    public static Limit checkLimit(Scale scale) {
        if (scale.toPixelsPerMeter() > UPPERLIMIT)
            return Limit.ABOVE;

        if (scale.toPixelsPerMeter() < LOWERLIMIT)
            return Limit.BELOW;

        return Limit.WITHIN;
    }

    public int hashCode() {
        return new Double(pixelsPerMeter).hashCode();
    }

    /**
     * The classes must match exactly, so a NullScale never equals a plain Scale even with the same
     * ratio.
     */
    public boolean equals(Object object) {
        if (object == null)
            return false;
        if (!object.getClass().equals(getClass()))
            return false;
        Scale that = (Scale) object;
        return that.pixelsPerMeter == pixelsPerMeter;
    }

    public String toString() {
        return "Scale<pixelsPerMeter=" + pixelsPerMeter + ">";
    }

    public boolean isDefined() {
        return true;
    }

}
