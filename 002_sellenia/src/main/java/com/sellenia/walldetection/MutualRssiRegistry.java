package com.sellenia.walldetection;

import com.sellenia.positioning.quantity.QuantityID;

import java.util.HashMap;
import java.util.Map;

/**
 * The mutual signals of the radios: for each receiving radio, what it hears from the others.
 */
public class MutualRssiRegistry {

    private final Map<QuantityID, MutualRssiData> dataByReceiver = new HashMap<>();

    /**
     * @return the data of the receiver, created empty on first use
     */
    public synchronized MutualRssiData getOrCreate(QuantityID receiver) {
        return dataByReceiver.computeIfAbsent(receiver, MutualRssiData::new);
    }

    /**
     * Records a signal the receiver hears from the sender.
     */
    public synchronized void add(QuantityID receiver, QuantityID sender, double rssiDbm) {
        getOrCreate(receiver).add(sender, rssiDbm);
    }

    /**
     * @return what the radio hears; an empty record when nothing was recorded for it
     */
    public synchronized MutualRssiData getMutualRssiData(QuantityID receiver) {
        MutualRssiData data = dataByReceiver.get(receiver);
        return data != null ? data : new MutualRssiData(receiver);
    }
}
