package com.sellenia.routing;

/**
 * Maps an AccumulatingValue and a scalar factor to an AccumulatingValue.
 */
public interface SignalTransform {

    AccumulatingValue transform(AccumulatingValue v, double factor);
}
