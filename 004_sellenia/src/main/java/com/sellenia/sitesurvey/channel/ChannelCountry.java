/*
 * Holds a country name, indoor and outdoor flags, and a ChannelSet, all fixed at construction. Two
 * instances are equal only when all four fields match. toString shows the bare name when both
 * flags are set, and otherwise appends a bracketed label looked up through Messages.
 */
package com.sellenia.sitesurvey.channel;

import com.sellenia.wifi.ChannelSet;

import java.text.MessageFormat;

public class ChannelCountry {
    // ===========================================================
    // Private members
    // ===========================================================

    private final String countryName;
    private final boolean indoor;
    private final boolean outdoor;
    private final ChannelSet channelSet;

    // ===========================================================
    // Constructors
    // ===========================================================

    public ChannelCountry(String countryName, boolean indoor,
            boolean outdoor, ChannelSet channelSet) {
        this.countryName = countryName;
        this.indoor = indoor;
        this.outdoor = outdoor;
        this.channelSet = channelSet;
    }

    // ===========================================================
    // Public methods
    // ===========================================================

    public boolean isIndoor() {
        return indoor;
    }

    public boolean isOutdoor() {
        return outdoor;
    }

    public ChannelSet getChannelSet() {
        return channelSet;
    }

    public String getCountryName() {
        return countryName;
    }

    // ===========================================================
    // Object Methods
    // ===========================================================

    @Override
    public int hashCode() {
        // Every instance hashes to 0, so equal objects always share a hash whatever their fields
        // hold.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // The classes must match exactly, so a subclass instance never equals a ChannelCountry
        // even when its fields match.
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        ChannelCountry that = (ChannelCountry) obj;
        // Names and channel sets are compared with their own equals, and the two flags must match
        // directly.
        return that.countryName.equals(this.countryName)
            && that.indoor == this.indoor
            && that.outdoor == this.outdoor
            && that.channelSet.equals(this.channelSet);
    }

    @Override
    public String toString() {
        // Both flags set gives the bare name and outdoor alone gets the outdoor label; every other
        // case, including neither flag set, gets the indoor label.
        if (outdoor && indoor) {
            return countryName;
        } else if (outdoor) {
            return countryNameWithSpecifier(Messages.getString("ChannelCountry.Outdoor")); //$NON-NLS-1$
        } else {
            return countryNameWithSpecifier(Messages.getString("ChannelCountry.Indoor")); //$NON-NLS-1$
        }
    }

    // ===========================================================
    // Private Methods
    // ===========================================================

    private String countryNameWithSpecifier(String specifier) {
        // With countryName "Norway" and specifier "S", this yields "Norway (S)".
        return MessageFormat.format("{0} ({1})", countryName, specifier); //$NON-NLS-1$
    }

}
