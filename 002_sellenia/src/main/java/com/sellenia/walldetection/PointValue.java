package com.sellenia.walldetection;

import java.util.Set;

/**
 * The signals at one point (slot), by the key of the signal's source, e.g. a radio's quantity id.
 *
 * @param <K> key of a signal source
 */
public interface PointValue<K> {

    /**
     * @return the id of the point
     */
    int getPointId();

    /**
     * @return the sources heard at the point
     */
    Set<K> getRadios();

    /**
     * @return the statistics of the source's signal; null when it is not heard here
     */
    SignalStatistic getSignal(K radio);

    /**
     * @return the statistics of the strongest signal (highest average); null when none is heard
     */
    SignalStatistic getBestSignal();

    /**
     * @return the statistics of the point's value, the strongest signal; null when none is heard
     */
    SignalStatistic getStatistics();

    /**
     * Adds the signals of another value of the same point, their weights scaled by weight.
     */
    void add(PointValue<K> value, double weight);
}
