/*
 * Describes a named frequency range with its curve and channel entries, tied to one overlap-model
 * owner; two bands overlap when their min and max bounds overlap, as the shared math helper
 * decides.
 */
package com.sellenia.routing;

import com.sellenia.math.curve.Curve;
import com.sellenia.math.util.BasicMathUtils;

class FrequencyBand {

    double minFrequency;
    double maxFrequency;
    ChannelFrequency[] channels;
    Curve curve;
    String name;
    final RadioChannelOverlapModel owner;

    FrequencyBand(RadioChannelOverlapModel owner, String name, double minFrequency, double maxFrequency, Curve curve, ChannelFrequency[] channels) {
        this.owner = owner;
        this.name = name;
        this.minFrequency = minFrequency;
        this.maxFrequency = maxFrequency;
        this.curve = curve;
        this.channels = channels;
    }

    /**
     * Only the frequency bounds are compared; name, curve and channels play no part.
     */
    boolean overlaps(FrequencyBand b2) {
        return BasicMathUtils.rangesOverlap(minFrequency, maxFrequency, b2.minFrequency, b2.maxFrequency);
    }
}
