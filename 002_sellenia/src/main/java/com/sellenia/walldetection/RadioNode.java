/*
 * Graph node for one radio, holding its access point, antenna height above the floor, quantity id
 * and the mutual RSSI data measured from it to other radios.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.model.RadioID;
import com.sellenia.positioning.quantity.QuantityID;

public class RadioNode {

    public final RadioID radioId;
    public final AccessPointNode accessPointNode;
    public final double antennaHeight;
    public final QuantityID quantityId;
    public final MutualRssiData mutualRssiData;

    public RadioNode(
            RadioID radioId,
            AccessPointNode accessPointNode,
            double antennaHeight,
            QuantityID quantityId,
            MutualRssiData mutualRssiData) {
        this.radioId = radioId;
        this.accessPointNode = accessPointNode;
        this.antennaHeight = antennaHeight;
        this.quantityId = quantityId;
        this.mutualRssiData = mutualRssiData;
    }

    /**
     * Floor altitude plus antenna height, e.g. 12.0 + 2.5 = 14.5.
     */
    public double getAbsoluteHeight() {
        return accessPointNode.floor.getAltitude() + antennaHeight;
    }

    /**
     * Statistics are keyed by the other radio's quantity id; a missing entry yields
     * -Double.MAX_VALUE, which loses to any real RSSI in a max comparison.
     */
    public double getAverageRssiTo(RadioNode radioNode) {
        RssiStatistics stats = mutualRssiData.getStatistics(radioNode.quantityId);
        return stats == null ? -Double.MAX_VALUE : stats.getAverage();
    }
}
