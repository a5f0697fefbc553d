/*
 * Describes a frequency band by its low and high edges and splits it into equal parts. It maps a
 * frequency to the index of the part that contains it. The edges are stored exactly as given.
 */
package com.sellenia.survey.physics;

public class FrequencyInterval {

    private final Frequency low;
    private final Frequency high;

    public static FrequencyInterval createFromCenterFrequencyAndSpan(Frequency centerFrequency, Frequency span) {
        // For example, center 1000 Hz with span 200 Hz gives 900 to 1100 Hz.
        Frequency halfOfSpan = span.divideBy(2.0);
        Frequency low = centerFrequency.minus(halfOfSpan);
        Frequency high = centerFrequency.plus(halfOfSpan);
        return new FrequencyInterval(low, high);
    }

    public FrequencyInterval(Frequency low, Frequency high) {
        this.low = low;
        this.high = high;
    }

    public Frequency low() {
        return this.low;
    }

    public Frequency high() {
        return this.high;
    }

    public Frequency middle() {
        return this.low.plus(this.high.minus(this.low).divideBy(2.0));
    }

    public Frequency length() {
        return this.high.minus(this.low);
    }

    public Frequency partLength(int numberOfParts) {
        return this.length().divideBy(numberOfParts);
    }

    /**
     * The part index counts from zero at the low edge. For example, 100 to 200 Hz in 4 parts gives
     * part 1 as 125 to 150 Hz.
     */
    public FrequencyInterval part(int index, int numberOfParts) {
        Frequency partLength = partLength(numberOfParts);
        Frequency partLow = this.low.plus(partLength.multiplyBy(index));
        Frequency partHigh = partLow.plus(partLength);
        return new FrequencyInterval(partLow, partHigh);
    }

    public int indexFor(int numberOfParts, Frequency frequency) {
        // Computes the fraction of the way from low to high. For example, 130 Hz in 100 to 200 Hz
        // with 4 parts gives floor(0.3 * 4) = 1. The high edge itself maps to numberOfParts, and
        // frequencies below low give negative indexes, so a caller that needs a valid part index
        // has to bound it.
        double r = frequency.minus(this.low).divideBy(this.length());
        return (int) Math.floor(r * numberOfParts);
    }
    
    public boolean includes(Frequency frequency) {
        return !frequency.isBelow(this.low) &&
            !frequency.isAbove(this.high);
    }
    
    /**
     * Constant, so equal intervals always share a hash code.
     */
    public int hashCode() {
        return 0;
    }
    
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (! obj.getClass().equals(this.getClass())) {
            return false;
        }
        FrequencyInterval that = (FrequencyInterval) obj;
        return that.low.equals(this.low) && that.high.equals(this.high);
    }
    
    public String toString() {
        return "FrequencyInterval<low:" + this.low + ", high:" + this.high + ">";
    }
}
