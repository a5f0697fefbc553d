/*
 * Immutable point of an antenna pattern: a gain in dBi at an angle in degrees, compared by exact
 * value.
 */
package com.sellenia.sitesurvey.model.antenna;

public class Gain {

    private final double angleInDegrees;
    private final double dBi;

    public Gain(double angleInDegrees, double dBi) {
        super();
        this.angleInDegrees = angleInDegrees;
        this.dBi = dBi;
    }

    public static Gain gainAt(double angleInDegrees, double dBi) {
        return new Gain(angleInDegrees, dBi);
    }

    public double getDBi() {
        return dBi;
    }

    public double getAngleInDegrees() {
        return angleInDegrees;
    }

    @Override
    public int hashCode() {
        // XOR of the two Double hashes, so Gain can be used in hashed collections alongside
        // equals.
        return Double.valueOf(angleInDegrees).hashCode() ^ Double.valueOf(dBi).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }

        Gain that = (Gain) obj;

        // Exact double comparison with no tolerance. 0.30000000000000004 and 0.3 are different
        // gains, which also makes AntennaType.similarGains fail.
        return that.angleInDegrees == this.angleInDegrees && that.dBi == this.dBi;
    }

    @Override
    public String toString() {
        return "Gain<angle=" + angleInDegrees + ", dBi=" + dBi + ">";
    }
}
