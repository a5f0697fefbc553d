/*
 * Gives a minimal WlanQuantitySupport that answers only band and channel lookups, forwarding the
 * quantity index unchanged to a Delegate. getAdditionalProperties returns null. Each other method
 * throws UnsupportedOperationException, so it only suits callers that need nothing beyond band and
 * channel per index.
 */
package com.sellenia.visualization.requirements;

import com.sellenia.modelservice.AbstractSignalSourceProperties;
import com.sellenia.modelservice.SignalSourceService;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.WlanMeasurementBuilder;
import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;

public class SimpleWlanQuantitySupport implements WlanQuantitySupport {

    /**
     * Set once in the constructor and used only by the channel and band lookups.
     */
    private final Delegate delegate;

    public SimpleWlanQuantitySupport(Delegate delegate) {
        this.delegate = delegate;
    }

    public WlanMeasurementBuilder createWLANMeasurementBuilder() {
        throw new UnsupportedOperationException();
    }

    public void feedBuilder(int i, double d, WlanMeasurementBuilder wlanmeasurementbuilder) {
        throw new UnsupportedOperationException();
    }

    public QuantityID getQuantityByPhysicalSignalSourceId(long l) {
        throw new UnsupportedOperationException();
    }

    /**
     * The index is passed to the delegate as is, so it must use the same slot numbering as the
     * readings in createParameter.
     */
    public int getQuantityChannel(int i) {
        return delegate.getChannel(i);
    }

    public String getQuantityMac(int i) {
        throw new UnsupportedOperationException();
    }

    public String getQuantityNetwork(int i) {
        throw new UnsupportedOperationException();
    }

    public WLAN_BAND getQuantityWlanBand(int i) {
        return delegate.getWlanBand(i);
    }

    public int getWlanChannelGroupID(int i) {
        throw new UnsupportedOperationException();
    }

    public QuantityID getWlanSignalStrengthQuantity(String s, int i, String network,
            WLAN_BAND wlan_band) {
        throw new UnsupportedOperationException();
    }

    public void initializeSignalSources(SignalSourceService signalsourceservice) {
        throw new UnsupportedOperationException();
    }

    public boolean isSimulated(int i) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns null instead of throwing, so callers asking for extra properties simply get none.
     */
    public AbstractSignalSourceProperties getAdditionalProperties(int i) {
        return null;
    }
}
