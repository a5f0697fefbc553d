/*
 * Groups access point measurements under a single band, chosen from the first measurement's
 * channel, and refuses later measurements whose known channel lies outside that band. The
 * constructor must fix the band before it adds, because the channel check reads allowedBand. MAC
 * and network are read from the first measurement, and equality combines them with the band.
 * isCompatible lets callers test a channel before add, which would otherwise throw.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.wifi.Channel;
import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.InvalidChannel;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;
import com.sellenia.wifi.UnknownChannel;
import com.sellenia.wifi.WlanBand;

import java.util.ArrayList;
import java.util.List;

public class AccessPointMeasurementSource {
    private List<AccessPointMeasurement> measurements = new ArrayList<>();
    /**
     * Null only until the constructor runs determineAllowedChannels; every later channel check
     * dereferences it.
     */
    private WlanBand allowedBand = null;

    public AccessPointMeasurementSource(AccessPointMeasurement measurement) {
        Channel channel = measurement.getChannel();
        determineAllowedChannels(channel);
        add(measurement);
    }

    public boolean contains(AccessPointMeasurement measurement) {
        return measurements.contains(measurement);
    }

    public void add(AccessPointMeasurement measurement) {
        assertMeasurementIsAllowed(measurement);
        if (! measurements.contains(measurement)) {
            measurements.add(measurement);
        }
    }

    /**
     * Unlike add, this does not let unknown or invalid channels through; the result is whatever
     * the band's channel set reports for them.
     */
    public boolean isCompatible(AccessPointMeasurement measurement) {
        Channel channel = measurement.getChannel();
        return isChannelAllowed(channel);
    }

    /**
     * Reads the first measurement; the constructor adds one, so the list is non-empty unless a
     * caller empties the list returned by getMeasurements.
     */
    public MACAddress getMac() {
        return measurements.get(0).getMac();
    }

    public Network getNetwork() {
        return measurements.get(0).getNetwork();
    }

    /**
     * Any channel outside ChannelSet.A_CHANNELS, unknown or invalid ones included, selects band B.
     */
    private void determineAllowedChannels(Channel channel) {
        if (ChannelSet.A_CHANNELS.contains(channel)) {
            allowedBand = WlanBand.A;
        }
        else {
            allowedBand = WlanBand.B;
        }
    }

    /**
     * Invalid and unknown channels skip the band test, so such measurements can join a source of
     * either band; a known channel outside the band throws IllegalArgumentException.
     */
    private void assertMeasurementIsAllowed(AccessPointMeasurement measurement) {
        Channel channel = measurement.getChannel();
        if (channel instanceof InvalidChannel || channel instanceof UnknownChannel) {
            // no filtering for unknown channels
            return;
        }
        if (! isChannelAllowed(channel)) {
            throw new IllegalArgumentException("cannot add channels from different bands to one source");
        }
    }

    private boolean isChannelAllowed(Channel channel) {
        return allowedBand.channelSet().contains(channel);
    }

    /**
     * Returns the live internal list, not a copy; getMac and getNetwork read its first element.
     */
    public List<AccessPointMeasurement> getMeasurements() {
        return measurements;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj.getClass().equals(getClass())) {
            AccessPointMeasurementSource other = (AccessPointMeasurementSource) obj;
            return (getMac().equals(other.getMac()) && getNetwork().equals(other.getNetwork())
                    && allowedBand.equals(other.allowedBand));
        }
        return false;
    }

    /**
     * Uses only MAC and network, a subset of the fields that equals compares, so equal sources
     * always share a hash.
     */
    @Override
    public int hashCode() {
        return getMac().hashCode() ^ getNetwork().hashCode();
    }

}
