package com.sellenia.walldetection;

import com.sellenia.wifi.FrequencyBand;

/**
 * Frequency band selection for a 
 * multi-band type
 */
public enum BandSelection {

    /**
     * Indicates dual-band operation
     */
    TWO_BAND,

    /**
     * Indicates single-band operation, 2G
     */
    BAND2,

    /**
     * Indicates single-band operation, 5G
     */
    BAND5,

    /**
     * Unknown frequency band
     */
    UNKNOWN;

    /**
     * 
     * @return                      Frequency band if defined, otherwise UNKNOWN
     */
    public FrequencyBand toFrequencyBand() {

        // TWO_BAND and UNKNOWN both map to FrequencyBand.UNKNOWN, so the result cannot tell
        // dual-band from undefined.
        if (BAND2.equals(this)) {
            return FrequencyBand.TWO;
        }
        if (BAND5.equals(this)) {
            return FrequencyBand.FIVE;
        }
        return FrequencyBand.UNKNOWN;
    }

    public boolean isTwoBand() {
        return this.equals(TWO_BAND);
    }

    public boolean isSingleBand() {
        return (this.equals(BAND2) || this.equals(BAND5));
    }

    /**
     * @param otherSelection  Other band selection
     * @return                True if the other selection is dual-band and this one is single-band
     */
    public boolean canPairWith(BandSelection otherSelection) {
        // Not symmetric: BAND2.canPairWith(TWO_BAND) is true but TWO_BAND.canPairWith(BAND2) is
        // false. UNKNOWN pairs with nothing.
        return (otherSelection.isTwoBand() && this.isSingleBand());
    }

}
