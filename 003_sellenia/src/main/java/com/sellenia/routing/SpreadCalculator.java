/*
 * Contract for spread statistics: process handles a survey context and stable topology with
 * progress reporting, and accumulate takes new samples with a quantity filter and threshold check
 * into a Weighted record from createContext. The getters read spread, count, mean, variance and
 * maximum back from such a record.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.progress.SingleTaskProgressListener;

public interface SpreadCalculator {

    void process(SurveyContext surveyContext, TopologyModel stableSurvey,
        SingleTaskProgressListener progress);

    void accumulate(IndexedItems newSamples, QuantityIDSet quantityFilter,
        ThresholdCheck thresholdFilter, Weighted resultRecord);

    Weighted createContext();

    MatchFilter createCell(int downlink, Weighted selectedFields);

    double getSpread(Weighted derivedFields);

    int getCount(Weighted derivedFields);

    double getMean(Weighted derivedFields);

    double getVariance(Weighted derivedFields);

    double getMaximum(Weighted derivedFields);
}
