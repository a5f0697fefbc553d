/*
 * Answers only channel and band queries, both through the Delegate. getAdditionalProperties
 * returns null, and every other method here throws UnsupportedOperationException. This makes it
 * usable only where code asks for channels or bands, as RequirementValueAdapter.createParameter
 * does.
 */
package com.sellenia.visualization.requirements;

import com.sellenia.modelservice.AbstractSignalSourceProperties;
import com.sellenia.modelservice.SignalSourceService;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.WlanMeasurementBuilder;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.visualization.WLAN_BAND;

/**
 * Simple implementation of WlanQuantitySupport that answers
 * channel and band queries through a Delegate.
 *
 */
public class SimpleWlanQuantitySupport implements WlanQuantitySupport {

    /** The delegate used to provide the quantity information. */
    private final Delegate delegate;

    /**
     * Creates the support backed by the given delegate.
     */
    public SimpleWlanQuantitySupport(final Delegate delegate) {
        // Stored as given; the delegate alone decides which channel and band each quantity id maps
        // to.
        this.delegate = delegate;
    }

    public WlanMeasurementBuilder createWLANMeasurementBuilder() {
        throw new UnsupportedOperationException();
    }

    public void feedBuilder(final int quantityID, final double quantityValue, final WlanMeasurementBuilder wlanBuilder) {
        throw new UnsupportedOperationException();
    }

    public QuantityID getQuantityByPhysicalSignalSourceId(final long physicalSignalSourceID) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getQuantityChannel(final int quantityID) {
        // createParameter calls this with the associated signal source's id to pick the channel
        // whose noise is used.
        return delegate.getChannel(quantityID);
    }

    public String getQuantityMac(final int quantityID) {
        throw new UnsupportedOperationException();
    }

    public String getQuantityNetwork(final int quantityID) {
        throw new UnsupportedOperationException();
    }

    @Override
    public WLAN_BAND getQuantityWlanBand(final int quantityID) {
        // Band answers come straight from the delegate with no caching, so every query reaches it.
        return delegate.getWlanBand(quantityID);
    }

    public int getWlanChannelGroupID(final int quantityID) {
        throw new UnsupportedOperationException();
    }

    public QuantityID getWlanSignalStrengthQuantity(final String network, final int channel, final String mac,
                                                    final WLAN_BAND band) {
        throw new UnsupportedOperationException();
    }

    public void initializeSignalSources(final SignalSourceService positioningEngineSignalSourceService) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isSimulated(final int quantityID) {
        // This throws even though it overrides a declared method, so any calculation that asks
        // whether a quantity is simulated fails with this support.
        throw new UnsupportedOperationException();
    }

    @Override
    public AbstractSignalSourceProperties getAdditionalProperties(final int id) {
        // Null stands for no extra properties, whatever the id.
        return null;
    }
}
