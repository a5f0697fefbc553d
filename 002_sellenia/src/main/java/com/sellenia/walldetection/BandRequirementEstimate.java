/*
 * Immutable per-band result holding a radio-count triplet, the radios per location and a
 * terminal-range triplet. EMPTY (NaN counts, 0 per location) stands for a band with no estimate.
 */
package com.sellenia.walldetection;

import com.sellenia.math.DoubleTriplet;

public class BandRequirementEstimate {
    public static final BandRequirementEstimate EMPTY =
            new BandRequirementEstimate(DoubleTriplet.NaN, 0, DoubleTriplet.NaN);
    private final DoubleTriplet numRadios;
    private final int numRadiosPerLoc;
    private final DoubleTriplet terminalRange;

    /**
     * Keeps the radios per location and the terminal range of other, and replaces only the count.
     */
    public BandRequirementEstimate(DoubleTriplet numRadios, BandRequirementEstimate other) {
        this(numRadios, other.getNumRadiosPerLoc(), other.getTerminalRange());
    }

    public BandRequirementEstimate(DoubleTriplet numRadios, int numRadiosPerLoc, DoubleTriplet terminal) {
        this.numRadios = numRadios;
        this.numRadiosPerLoc = numRadiosPerLoc;
        this.terminalRange = terminal;
    }

    public DoubleTriplet getNumRadios() {
        return numRadios;
    }

    public int getNumRadiosPerLoc() {
        return numRadiosPerLoc;
    }

    public DoubleTriplet getTerminalRange() {
        return terminalRange;
    }

    @Override
    public String toString() {
        return "bRInfo [numRadios=" + numRadios + ", numRadiosPerLoc=" + numRadiosPerLoc + ", terminalRangeM="
                + terminalRange + "]";
    }

    /**
     * True for a null or NaN count, a count whose getValue is exactly 0.0, or the EMPTY instance
     * itself. equals is not overridden, so the EMPTY check matches by identity, and other all-NaN
     * estimates are caught by isNaN.
     */
    public boolean isUnusable() {
        return EMPTY.equals(this) || numRadios == null || numRadios.isNaN() ||
                numRadios.getValue() == 0.0;
    }
}
