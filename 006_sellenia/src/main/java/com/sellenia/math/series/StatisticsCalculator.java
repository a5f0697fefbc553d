package com.sellenia.math.series;

/**
 * Accumulates a series of values into one statistic, such as their average or extreme.
 */
public interface StatisticsCalculator {

    /** Forgets every value. */
    void reset();

    /** Adds a value to the series. */
    void update(double value);

    /** @return the statistic of the values so far; NaN when there are none. */
    double getValue();
}
