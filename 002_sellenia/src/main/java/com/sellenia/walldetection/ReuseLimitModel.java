package com.sellenia.walldetection;

import com.sellenia.wifi.FrequencyBand;

/** Looks up the channel reuse limit for a map or a planning area on a frequency band.
 *  UNLIMITED returns Double.MAX_VALUE for every lookup.
 */
public interface ReuseLimitModel {

    double reuseLimit(long mapId, FrequencyBand band);
    double reuseLimit(int areaId, FrequencyBand band);

    /**
     * A shared stateless instance that ReuseModelBuilder returns when its inputs are incomplete.
     */
    static final ReuseLimitModel UNLIMITED = new UnlimitedReuseModel();

}
