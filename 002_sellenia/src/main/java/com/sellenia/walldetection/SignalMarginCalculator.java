/*
 * Gives a signal margin in dB: the device RSSI minus the owning operation's interference power.
 * The interference table yields that power in watts for the adapter and layered set, and the other
 * arguments are not used.
 */
package com.sellenia.walldetection;

import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.visualization.WlanAdapterInfo;
import com.sellenia.visualization.capacity.NoiseFloorModel;
import com.sellenia.visualization.rf.DeviceRssiValue;
import com.sellenia.survey.physics.Power;

import java.util.Collection;
import java.util.Optional;

class SignalMarginCalculator implements SignalMarginFunction {
    final AreaOfInterestOperation operation;

    SignalMarginCalculator(AreaOfInterestOperation operation) {
        this.operation = operation;
    }

    public double computeMargin(Collection<QuantityValue<QuantityID>> powers, Optional<Collection<QuantityValue<QuantityID>>> interferencePowers,
            NoiseFloorModel noiseFloor, int idx, DeviceRssiValue rssi, LayeredSets customSet, WlanAdapterInfo adapterInfo) {
        // Example: an RSSI of -60 dBm against 1e-12 W, which is -90 dBm, gives a margin of 30 dB.
        return rssi.getRawSignalStrengthDBm() - Power.wattsToDBm(operation.interferenceTable.powerFor(adapterInfo, customSet));
    }
}
