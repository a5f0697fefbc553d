package com.sellenia.walldetection;

import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.util.text.PrintStreamPool;

import java.util.Optional;

/**
 * Builds the location quality model of the environment analysis from the RF model (the sample
 * locations) and the RF information model.
 */
public interface LocationQualityModelBuilder {

    void setPrintStreamPool(Optional<PrintStreamPool> printStreamPool);

    void setMetrics(Optional<ComponentMetrics> metrics);

    void setProgressListener(Optional<SingleTaskProgressListener> progressListener);

    LocationQualityModel build(CoverageSettings rfModel, AdjustmentOptions rfInfoModel);
}
