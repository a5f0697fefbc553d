package com.sellenia.walldetection;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Collects the signals of one point, sample by sample (add(source, value), e.g. as the listener
 * of an RSSI source) or value by value (add(PointValue, weight)). finish() ends the collection:
 * the best signal is fixed then, and with ValueStorageType.AVERAGE each signal is reduced to its
 * average.
 *
 * @param <K> key of a signal source
 */
public class ValueAggregator<K> implements PointValue<K> {

    private final int pointId;
    private final ValueStorageType storageType;
    private final Map<K, SignalStatistic> signals = new HashMap<>();
    private SignalStatistic best;

    public ValueAggregator(int pointId, ValueStorageType storageType) {
        this.pointId = pointId;
        this.storageType = storageType;
    }

    @Override
    public int getPointId() {
        return pointId;
    }

    /**
     * Adds one sample of the source's signal with weight 1.
     */
    public synchronized void add(K source, double valueDbm) {
        add(source, valueDbm, 1.0);
    }

    public synchronized void add(K source, double valueDbm, double weight) {
        if (source == null || !Double.isFinite(valueDbm)) {
            return;
        }
        signals.computeIfAbsent(source, k -> new SignalStatistic()).add(valueDbm, weight);
        best = null;
    }

    @Override
    public synchronized void add(PointValue<K> value, double weight) {
        if (value == null) {
            return;
        }
        for (K source : value.getRadios()) {
            SignalStatistic statistic = value.getSignal(source);
            if (statistic != null) {
                signals.computeIfAbsent(source, k -> new SignalStatistic()).add(statistic, weight);
            }
        }
        best = null;
    }

    public synchronized void finish() {
        if (storageType == ValueStorageType.AVERAGE) {
            for (Map.Entry<K, SignalStatistic> entry : signals.entrySet()) {
                SignalStatistic reduced = new SignalStatistic();
                reduced.add(entry.getValue().getAverage(), 1.0);
                entry.setValue(reduced);
            }
        }
        best = findBest();
    }

    private SignalStatistic findBest() {
        SignalStatistic result = null;
        for (SignalStatistic statistic : signals.values()) {
            if (statistic.hasAverage() && (result == null || statistic.getAverage() > result.getAverage())) {
                result = statistic;
            }
        }
        return result;
    }

    @Override
    public synchronized Set<K> getRadios() {
        return Collections.unmodifiableSet(signals.keySet());
    }

    @Override
    public synchronized SignalStatistic getSignal(K radio) {
        return signals.get(radio);
    }

    @Override
    public synchronized SignalStatistic getBestSignal() {
        if (best == null) {
            best = findBest();
        }
        return best;
    }

    @Override
    public SignalStatistic getStatistics() {
        return getBestSignal();
    }

    @Override
    public synchronized String toString() {
        return "point " + pointId + " " + signals;
    }
}
