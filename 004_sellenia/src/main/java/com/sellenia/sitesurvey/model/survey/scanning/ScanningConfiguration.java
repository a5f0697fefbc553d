/*
 * An immutable-field value object whose equality and hash cover all four settings. The band set is
 * copied into a TreeSet at construction, so later changes to the caller's set do not reach this
 * object. equals accepts only objects of exactly the same class.
 */
package com.sellenia.sitesurvey.model.survey.scanning;

import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.regulatorydomain.RegulatoryDomain;

import java.util.Set;
import java.util.TreeSet;

/** Value object that models a scanning configuration -- channels, bands, regulatory domain and channel wait
 * time -- used for the scanning. */
public class ScanningConfiguration {

    private final int channelWaitTime;
    private final ChannelSet channels;
    private final Set<WlanBand> bands;
    private final RegulatoryDomain regulatoryDomain;

    public ScanningConfiguration(final int channelWaitTime, final ChannelSet channels,
            final Set<WlanBand> bands, final RegulatoryDomain regulatoryDomain) {
        this.channelWaitTime = channelWaitTime;
        this.channels = channels;
        // A TreeSet orders the bands by WlanBand's natural ordering, so two configurations with
        // the same bands in different insertion orders compare equal.
        this.bands = new TreeSet<>(bands);
        this.regulatoryDomain = regulatoryDomain;
    }

    public int getChannelWaitTime() {
        return channelWaitTime;
    }

    public ChannelSet getChannels() {
        return channels;
    }

    /**
     * Returns the internal set itself, not a copy.
     */
    public Set<WlanBand> getBands() {
        return bands;
    }

    public RegulatoryDomain getRegulatoryDomain() {
        return regulatoryDomain;
    }

    /**
     * Returns false for every instance of this class.
     */
    public boolean isUnknown() {
        return false;
    }

    @Override
    public int hashCode() {
        // XOR of the four field hashes, matching the fields compared in equals.
        return channelWaitTime ^ channels.hashCode() ^ bands.hashCode() ^ regulatoryDomain.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        // The exact-class check means a subclass instance never equals a plain
        // ScanningConfiguration, even with identical fields.
        if (obj == null) {
            return false;
        } else if (obj.getClass() != getClass()) {
            return false;
        }
        final ScanningConfiguration that = (ScanningConfiguration) obj;
        return that.channelWaitTime == channelWaitTime &&
            that.channels.equals(channels) &&
            that.bands.equals(bands) &&
            that.regulatoryDomain.equals(regulatoryDomain);
    }
}
