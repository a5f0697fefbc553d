package com.sellenia.walldetection;

import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.visualization.WlanAdapterInfo;
import com.sellenia.visualization.capacity.NoiseFloorModel;
import com.sellenia.visualization.rf.DeviceRssiValue;

import java.util.Collection;
import java.util.Optional;

/**
 * The margin (dB) of a received signal over the noise and interference a client sees.
 */
public interface SignalMarginFunction {

    /**
     * @param powers             the received powers of all radios
     * @param interferencePowers the powers counted as interference, when they differ from powers
     * @param noiseFloor         the noise floor of the client
     * @param idx                index of the radio the signal comes from
     * @param rssi               the received signal
     * @param customSet          the radios sharing the channel
     * @param adapterInfo        the client adapter
     */
    double computeMargin(Collection<QuantityValue<QuantityID>> powers,
            Optional<Collection<QuantityValue<QuantityID>>> interferencePowers, NoiseFloorModel noiseFloor, int idx,
            DeviceRssiValue rssi, LayeredSets customSet, WlanAdapterInfo adapterInfo);
}
