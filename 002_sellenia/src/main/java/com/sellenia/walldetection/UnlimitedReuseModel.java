/*
 * Answers every map and area lookup on every band with Double.MAX_VALUE, the model that
 * ReuseModelBuilder falls back to when its inputs are incomplete.
 */
package com.sellenia.walldetection;

import com.sellenia.wifi.FrequencyBand;

class UnlimitedReuseModel implements ReuseLimitModel {

    @Override
    public double reuseLimit(long mapId, FrequencyBand band) {
        return Double.MAX_VALUE;
    }

    @Override
    public double reuseLimit(int areaId, FrequencyBand band) {
        return Double.MAX_VALUE;
    }

}
