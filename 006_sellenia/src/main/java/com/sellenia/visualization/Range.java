package com.sellenia.visualization;

/**
 * A closed value interval of a visualization level: values between the lower and the upper bound
 * are drawn in the colour of this range.
 */
public interface Range {

    double getLowerBound();

    double getUpperBound();
}
