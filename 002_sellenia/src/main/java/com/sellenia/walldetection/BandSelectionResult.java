/*
 * Immutable result of one band's requirement comparison. It holds the chosen primary count, a flag
 * telling which factory made it, and three source requirement triplets that callers fill with NaN
 * where a source is absent. The constructor is private, so instances come only from the two
 * factories or EMPTY. Equality and hashing cover all five fields.
 */
package com.sellenia.walldetection;

import com.sellenia.math.DoubleTriplet;

public class BandSelectionResult {

    /**
     * All triplets NaN with the flag false; used when no usable requirement could be chosen.
     */
    public static final BandSelectionResult EMPTY = new BandSelectionResult(
            DoubleTriplet.NaN, false, DoubleTriplet.NaN, DoubleTriplet.NaN, DoubleTriplet.NaN);
    
    /**
     * Sets the flag to true. FulfillmentCalculator fills first, second and third with the
     * coverage, first-capacity and second-capacity triplets.
     */
    public static BandSelectionResult ofFirstHigher(DoubleTriplet primary,
            DoubleTriplet firstReq, DoubleTriplet secondReq,
            DoubleTriplet thirdReq) 
    {
        return new BandSelectionResult(primary, true, firstReq, secondReq, thirdReq);
    }

    /**
     * Same slots as ofFirstHigher, with the flag false.
     */
    public static BandSelectionResult ofSecondHigher(DoubleTriplet primary,
            DoubleTriplet firstReq, DoubleTriplet secondReq,
            DoubleTriplet thirdReq) 
    {
        return new BandSelectionResult(primary, false, firstReq, secondReq, thirdReq);
    }

    private final DoubleTriplet primary;
    private final boolean firstHigher;
    private final DoubleTriplet firstRequirement;
    private final DoubleTriplet secondRequirement;
    private final DoubleTriplet thirdRequirement;

    private BandSelectionResult(DoubleTriplet primary, boolean firstHigher,
            DoubleTriplet firstReq, DoubleTriplet secondReq, DoubleTriplet thirdReq) {
        this.primary = primary;
        this.firstHigher = firstHigher;
        this.firstRequirement = firstReq;
        this.secondRequirement = secondReq;
        this.thirdRequirement = thirdReq;
    }

    public boolean isFirstHigher() {
        return firstHigher;
    }

    public DoubleTriplet getPrimary() {
        return primary;
    }

    public DoubleTriplet getFirstRequirement() {
        return firstRequirement;
    }

    public DoubleTriplet getSecondRequirement() {
        return secondRequirement;
    }

    public DoubleTriplet getThirdRequirement() {
        return thirdRequirement;
    }

    /**
     * Hashes the same five fields that equals compares, so equal results hash alike. 1231 and 1237
     * are the Boolean.hashCode values.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (firstHigher ? 1231 : 1237);
        result = prime * result + ((secondRequirement == null) ? 0 : secondRequirement.hashCode());
        result = prime * result + ((firstRequirement == null) ? 0 : firstRequirement.hashCode());
        result = prime * result + ((thirdRequirement == null) ? 0 : thirdRequirement.hashCode());
        result = prime * result + ((primary == null) ? 0 : primary.hashCode());
        return result;
    }

    /**
     * Each triplet is compared with DoubleTriplet.equals, and a null field matches only null.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        BandSelectionResult other = (BandSelectionResult) obj;
        if (firstHigher != other.firstHigher)
            return false;
        if (secondRequirement == null) {
            if (other.secondRequirement != null)
                return false;
        } else if (!secondRequirement.equals(other.secondRequirement))
            return false;
        if (firstRequirement == null) {
            if (other.firstRequirement != null)
                return false;
        } else if (!firstRequirement.equals(other.firstRequirement))
            return false;
        if (thirdRequirement == null) {
            if (other.thirdRequirement != null)
                return false;
        } else if (!thirdRequirement.equals(other.thirdRequirement))
            return false;
        if (primary == null) {
            if (other.primary != null)
                return false;
        } else if (!primary.equals(other.primary))
            return false;
        return true;
    }

}
