package com.sellenia.routing;

/**
 * The type of CorrelationReportBase's correlationState field, which no report reads or fills.
 */
class CorrelationState {
}
