package com.sellenia.wifi;

import com.sellenia.wifi.channel.Channel;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The frequency blocks a WLAN may use: the 2.4 GHz ISM band and the 5 GHz U-NII blocks. A channel
 * belongs to a block when all the spectrum it occupies lies inside the block.
 */
public enum FrequencyBlock {
    ISM("ISM 2.4 GHz", 2401, 2495),
    UNII_1("U-NII-1", 5150, 5250),
    UNII_2("U-NII-2", 5250, 5350),
    UNII_2E("U-NII-2e", 5470, 5730),
    UNII_3("U-NII-3", 5735, 5835);

    /** The 5 GHz blocks, i.e. all but ISM. */
    public static final Set<FrequencyBlock> FIVE_GHZ_BLOCKS =
        Collections.unmodifiableSet(EnumSet.of(UNII_1, UNII_2, UNII_2E, UNII_3));

    private final String displayName;
    private final int lowerEdgeMHz;
    private final int upperEdgeMHz;

    FrequencyBlock(String displayName, int lowerEdgeMHz, int upperEdgeMHz) {
        this.displayName = displayName;
        this.lowerEdgeMHz = lowerEdgeMHz;
        this.upperEdgeMHz = upperEdgeMHz;
    }

    public boolean includes(Channel channel) {
        if (!channel.isKnown()) {
            return false;
        }
        return channel.getLowerEdgeMHz() >= lowerEdgeMHz && channel.getUpperEdgeMHz() <= upperEdgeMHz;
    }

    public FrequencyBand getFrequencyBand() {
        return this == ISM ? FrequencyBand.TWO : FrequencyBand.FIVE;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
