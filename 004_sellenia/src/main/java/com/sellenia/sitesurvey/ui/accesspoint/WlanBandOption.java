/*
 * Band options act as specifications in the band quick-selection filter and also serve as their
 * own display labels through toString. A simulated radio is matched on its configured band and
 * channel, and any other radio on any one of its measurements. The null channel set marks an
 * unlimited option and switches both naming and matching between the two forms. equals and
 * hashCode compare band and channel set, so options built from the same values are
 * interchangeable.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.wifi.WlanBand;

/**
 * Selects access points on a WLAN band, optionally limited to a named channel set,
 * using the simulation settings of simulated radios and the measurements of others.
 */
public class WlanBandOption implements Specification<AccessPoint> {

    private final WlanBand band;
    private final NamedChannelSet limitingChannelSet;

    public WlanBandOption(WlanBand technology) {
        this.band = technology;
        this.limitingChannelSet = NullNamedChannelSet.INSTANCE;
    }

    public WlanBandOption(WlanBand technology, NamedChannelSet limitingChannelSet) {
        this.band = technology;
        this.limitingChannelSet = limitingChannelSet;
    }

    /**
     * With a limiting set, the name appends the set's name in parentheses after the band name;
     * otherwise it is the band name alone.
     */
    public String getName() {
        if (!NullNamedChannelSet.INSTANCE.equals(limitingChannelSet)) {
            return String.format("%s (%s)", band.getBandName(), limitingChannelSet.name);
        } else {
            return band.getBandName();
        }
    }

    /**
     * Shorthand for an 802.11n option restricted to the given channel set.
     */
    public static WlanBandOption technology80211nWith(NamedChannelSet namedChannelSet) {
        return new WlanBandOption(WlanBand.N, namedChannelSet);
    }

    /**
     * A simulated radio matches on its configured band, plus its configured channel when a set
     * limits the option. Any other radio matches if a single measurement has the band and, when
     * limited, a channel in the set. Band and channel must come from the same measurement, and a
     * radio with no measurements never matches.
     */
    private boolean doesMatch(AccessPoint radio) {
        if (radio.isSimulated()) {
            if (NullNamedChannelSet.INSTANCE.equals(limitingChannelSet)) {
                return radio.getBandChannel().getBand().equals(band);
            } else {
                return radio.getBandChannel().getBand().equals(band) &&
                        limitingChannelSet.channels.contains(radio.getChannel());
            }
        } else {
            if (NullNamedChannelSet.INSTANCE.equals(limitingChannelSet)) {
                for (AccessPointMeasurement each : radio.listAccessPointMeasurements()) {
                    if (each.getWlanBand().equals(band)) {
                        return true;
                    }
                }
            } else {
                for (AccessPointMeasurement each : radio.listAccessPointMeasurements()) {
                    if (each.getWlanBand().equals(band) &&
                            limitingChannelSet.channels.contains(each.getChannel())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @Override
    public boolean matches(AccessPoint t) {
        return doesMatch(t);
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public int hashCode() {
        // Combines the hashes of the same two fields that equals compares, keeping the two
        // consistent.
        return band.hashCode() ^ limitingChannelSet.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Comparing exact classes means a subclass instance never equals a WlanBandOption.
        if (obj.getClass() != getClass()) {
            return false;
        }
        final WlanBandOption that = (WlanBandOption) obj;
        return that.band.equals(this.band) && that.limitingChannelSet.equals(this.limitingChannelSet);
    }
}
