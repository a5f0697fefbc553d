/*
 * Quantity binding for one signal source, recording its hardware address, label, channel, band,
 * enabled and secured flags, and optional signal properties. Both constructors bind to the owning
 * DefaultQuantityService and keep it in owner3. The two-argument form leaves the descriptive
 * fields unset until update fills them.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.AbstractSignalSourceProperties;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.visualization.WLAN_BAND;

class SignalSourceQuantity extends QuantityBinding {

    String macAddress;
    String label;
    int channel;
    WLAN_BAND band;
    /**
     * Both flags start false and change only through update.
     */
    boolean active = false;
    boolean secure = false;
    SlotQueue sourceModel;
    public int[] channels;
    AbstractSignalSourceProperties signalProperties = null;

    public SignalSourceQuantity(final DefaultQuantityService queue,
            QuantityID quantityIdentifier, String address, String friendlyName, int channelNumber,
            WLAN_BAND channelBand) {
        super(queue, (short) 1, quantityIdentifier);
        this.owner3 = queue;
        this.macAddress = address;
        this.label = friendlyName;
        this.channel = channelNumber;
        this.band = channelBand;
    }

    public SignalSourceQuantity(final DefaultQuantityService after,
            QuantityID quantityId) {
        super(after, (short) 1, quantityId);
        this.owner3 = after;
    }

    /**
     * Overwrites all seven descriptive fields at once; a null properties argument replaces any
     * earlier properties with null.
     */
    public void update(String address, String friendlyName, int channelNumber, WLAN_BAND channelBand,
            boolean isEnabled, boolean isNetworkSecured, AbstractSignalSourceProperties properties) {
        this.macAddress = address;
        this.label = friendlyName;
        this.channel = channelNumber;
        this.band = channelBand;
        this.active = isEnabled;
        this.secure = isNetworkSecured;
        this.signalProperties = properties;
    }

    public AbstractSignalSourceProperties getSignalProperties() {
        return signalProperties;
    }

    @Override
    public String toString() {
        // Identifies the source by quantity ID and hardware address only.
        return "[QID=" + this.quantityId + " MAC=" + this.macAddress + "]";
    }

    final DefaultQuantityService owner3;

}
