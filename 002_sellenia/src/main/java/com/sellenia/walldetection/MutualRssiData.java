package com.sellenia.walldetection;

import com.sellenia.positioning.quantity.QuantityID;

import java.util.HashMap;
import java.util.Map;

/**
 * The signals one radio receives from the other radios, by the quantity (radio) id of the
 * sender.
 */
public class MutualRssiData {

    private final QuantityID receiver;
    private final Map<QuantityID, RssiStatistics> statistics = new HashMap<>();

    public MutualRssiData(QuantityID receiver) {
        this.receiver = receiver;
    }

    public QuantityID getReceiver() {
        return receiver;
    }

    /**
     * Adds a signal received from the sender.
     */
    public void add(QuantityID sender, double rssiDbm) {
        statistics.computeIfAbsent(sender, k -> new RssiStatistics()).add(rssiDbm);
    }

    /**
     * @return the statistics of the signal from the sender; null when it is not heard
     */
    public RssiStatistics getStatistics(QuantityID sender) {
        return statistics.get(sender);
    }
}
