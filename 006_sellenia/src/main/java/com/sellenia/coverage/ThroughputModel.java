/*
 * Throughput calculation contract. Callers set the band, frequency band, input value,
 * high-throughput properties and MAC parameters through setParameters, then read the load for an
 * application profile, the efficiency, the data rate and the retry count.
 */
package com.sellenia.coverage;

import com.sellenia.modelservice.HighThroughputProperties;
import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.visualization.capacity.FrequencyBand;
import com.sellenia.visualization.capacity.IEEE80211MacParameters;
import com.sellenia.visualization.capacity.TrafficProfile;

public interface ThroughputModel {
    void setParameters(WLAN_BAND band, FrequencyBand frequencyBand, double value, HighThroughputProperties properties, IEEE80211MacParameters macParameters);

    double getLoad(TrafficProfile.ApplicationProfile profile);

    double getEfficiency();

    double getDataRate();

    int getRetryCount();
}
