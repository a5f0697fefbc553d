package com.sellenia.walldetection;

import com.sellenia.wifi.FrequencyBand;

/** Looks up the reuse limit for a map or a planning area on a frequency band.
 */
public interface ReuseLimitLookup {

    /**
     * Missing entries may return NaN, as they do in ReuseLimitTable.
     */
    double reuseLimit(long mapId, FrequencyBand band);
    double reuseLimit(int areaId, FrequencyBand band);

}
