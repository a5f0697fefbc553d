package com.sellenia.walldetection;

import com.sellenia.visualization.rf.LocationRFMetricInfo;

/**
 * The location quality model of the environment analysis: the quality of an access point at each
 * sample location (the estimate) and its RF metrics.
 */
public interface LocationQualityModel extends RfEstimateSource {

    LocationRFMetricInfo getMetricInfo(long locationId);
}
