/*
 * Groups the measurements taken of one physical radio and derives that radio's channel, networks,
 * securities and 802.11n details from them. Measurements live in an undoable list, and every
 * addition goes through addMeasurement, which drops duplicates and refuses to mix frozen and
 * non-frozen measurements. A separate undoable ChannelConfiguration can replace the measured
 * channel and extension channel. getBandChannel, getDefaultNRadioInformation and
 * getBestBandChannel each pass the measured values through that configuration before returning
 * them. The listing methods walk the measurements in insertion order, remove duplicates by
 * equality and mostly sort the result.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.specification.Specification;
import com.sellenia.survey.model.entity.undo.support.UndoableValueList;
import com.sellenia.survey.model.entity.undo.support.UndoableValueProperty;
import com.sellenia.survey.model.map.Position;
import com.sellenia.wifi.BandChannel;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;
import com.sellenia.wifi.Security;
import com.sellenia.wifi.WlanBand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultAccessPoint
        extends AbstractAccessPoint
        implements IAccessPointMeasurementGroup {

    /**
     * Ordered by insertion. The order matters: getOriginalBandChannel falls back to the last
     * element and getDefaultNRadioInformation searches from the end. The list is registered with
     * eventContext() so that changes to it can be undone.
     */
    private UndoableValueList<AccessPointMeasurement> measurements;
    /**
     * Starts as MeasuredChannelConfiguration.INSTANCE. It is read on every channel query, so
     * replacing it changes getBandChannel, getBestBandChannel and appendChannels without touching
     * the measurements.
     */
    private UndoableValueProperty<ChannelConfiguration> channelConfiguration;

    /**
     * Each argument goes through addMeasurement, so a repeated argument is skipped. Mixing frozen
     * and non-frozen arguments throws IllegalArgumentException partway through building.
     */
    public static DefaultAccessPoint createWithMeasurements(AccessPointMeasurement... measurements) {
        DefaultAccessPoint accessPoint = new DefaultAccessPoint();
        for (AccessPointMeasurement measurement : measurements) {
            accessPoint.addMeasurement(measurement);
        }
        return accessPoint;
    }

    public DefaultAccessPoint() {
        this.measurements = new UndoableValueList<>(eventContext());
        this.channelConfiguration = new UndoableValueProperty<>(eventContext(), MeasuredChannelConfiguration.INSTANCE);
    }

    public Channel getChannel() {
        return getBandChannel().getChannel();
    }

    public BandChannel getBandChannel() {
        return actualBandChannel(getOriginalBandChannel());
    }

    /**
     * Any band-N measurement wins, taking the first one in list order; otherwise the last
     * measurement wins. Example: measurements G/6, N/11, G/1 give N/11, while G/6 followed by G/1
     * gives G/1. An empty group gives BandChannel.UNKNOWN.
     */
    public BandChannel getOriginalBandChannel() {
        if (measurements.size()==0) return BandChannel.UNKNOWN;
        // Prefer high capacity channel over lower capacity channel.
        for (AccessPointMeasurement each : measurements) {
            BandChannel bandChannel = each.getBandChannel();
            if (bandChannel.getBand().equals(WlanBand.N)) return bandChannel;
        }
        return measurements.get(measurements.size()-1).getBandChannel();
    }

    /**
     * Only the channel number is handed to the configuration; onChannel keeps the measured band
     * and swaps in whatever channel the configuration returns.
     */
    private BandChannel actualBandChannel(BandChannel bandChannel) {
        ChannelConfiguration configuration = channelConfiguration.getValue();
        Channel channel = configuration.configuredChannel(bandChannel.getChannel());
        return bandChannel.onChannel(channel);
    }

    @Override
    public boolean isFrozen() {
        // Returns true as soon as any measurement is frozen. Because addMeasurement enforces
        // consistency, a non-empty group is normally all frozen or all not frozen.
        for (AccessPointMeasurement apm : measurements) {
            if (apm.isFrozen()) return true;
        }
        return false;
    }
    
    @Override
    public boolean isSourceOf(AccessPointMeasurement apm) {
        return measurements.contains(apm);
    }

    public void addMeasurement(AccessPointMeasurement measurement) {
        // A measurement that is already present returns here before validation, so re-adding it
        // never throws, even if its frozenness no longer matches the group.
        if (measurements.contains(measurement)) return;
        validateConsistencyWithFrozenness(measurement);
        this.measurements.add(measurement);
    }

    /**
     * An empty group accepts either kind, so the first measurement sets the group's frozenness.
     * After that, a frozen group rejects a non-frozen measurement and vice versa, both with
     * IllegalArgumentException.
     */
    private void validateConsistencyWithFrozenness(AccessPointMeasurement measurement) {
        if (measurements.size()==0) return;
        if (!isFrozen() && measurement.isFrozen()) {
            throw new IllegalArgumentException("inconsistency between measurements");
        } else if (isFrozen() && !measurement.isFrozen()) {
            throw new IllegalArgumentException("inconsistency between measurements");
        }
    }

    /**
     * Fills a newly created list. getDefaultNRadioInformation reverses the returned list in place,
     * relying on it being separate from the undoable list.
     */
    public List<AccessPointMeasurement> listAccessPointMeasurements() {
        List<AccessPointMeasurement> ret = new ArrayList<>(measurements.size());
        return CollectionUtils.addAll(ret, measurements.iterator());
    }
    
    public void removeMeasurement(AccessPointMeasurement measurement) {
        this.measurements.remove(measurement);
    }

    public boolean contains(AccessPointMeasurement measurement) {
        return isSourceOf(measurement);
    }

    public List<AccessPointMeasurement> getMeasurements() {
        return listAccessPointMeasurements();
    }

    public boolean isEmpty() {
        return measurements.isEmpty();
    }

    /**
     * Yields one MAC per measurement in list order, including repeats. Removal is refused so the
     * group cannot be changed through this iterator.
     */
    public Iterator<MACAddress> macAddressIterator() {
        return new Iterator<MACAddress>() {
            private Iterator<AccessPointMeasurement> measurementIterator = measurements.iterator();
            public boolean hasNext() {
                return measurementIterator.hasNext();
            }
            public MACAddress next() {
                return measurementIterator.next().getMac();
            }
            public void remove() {
                throw new UnsupportedOperationException("cannot remove via this iterator");
            }
        };
    }
    
    @Override
    public int measurementCount() {
        return measurements.size();
    }

    @Override
    public List<MACAddress> listBssIdValues() {
        // Duplicates are detected with List.contains, meaning equals. The result is then sorted by
        // MACAddress natural order rather than by measurement order.
        List<MACAddress> bssIdList = new ArrayList<>();
        for (AccessPointMeasurement measurement : measurements) {
            MACAddress bssid = measurement.getMac();
            if (!bssIdList.contains(bssid)) {
                bssIdList.add(measurement.getMac());
            }
        }

        Collections.sort(bssIdList);
        return bssIdList;
    }

    public List<Network> listNetworks() {
        List<Network> networks = new ArrayList<>();
        for (AccessPointMeasurement measurement : measurements) {
            Network network = measurement.getNetwork();
            if (!networks.contains(network)) {
                networks.add(network);
            }
        }
        Collections.sort(networks);
        return networks;
    }

    /**
     * Every measured network gets a key, even when none of its securities are known. Example: one
     * measurement of network A with an unknown security gives {A=[]}.
     */
    public Map<Network, Set<Security>> listNetworksWithSecurities() {
        Map<Network, Set<Security>> networks = new HashMap<>();
        for (AccessPointMeasurement measurement : measurements) {
            Network network = measurement.getNetwork();
            Security security = measurement.getSecurity();
            Set<Security> securities = getSecuritiesForNetwork(networks, network);

            if (security.isKnown()) {
                securities.add(security);
            }
        }

        return networks;
    }

    /**
     * Get-or-create: the first lookup for a network stores an empty HashSet, which later calls
     * then fill in place.
     */
    private Set<Security> getSecuritiesForNetwork(
            Map<Network, Set<Security>> networks, Network network) {
        Set<Security> securities = networks.get(network);
        if (securities == null) {
            securities = new HashSet<>();
            networks.put(network, securities);
        }
        return securities;
    }

    public List<Channel> listChannels() {
        List<Channel> channels = new ArrayList<>();
        for (AccessPointMeasurement measurement : measurements) {
            Channel channel = measurement.getChannel();
            if (!channels.contains(channel)) {
                channels.add(channel);
            }
        }
        Collections.sort(channels);
        return channels;
    }

    /**
     * Plain equals filter that keeps measurement order. It returns an empty list when no
     * measurement has this MAC.
     */
    public List<AccessPointMeasurement> findMeasurementsByMac(MACAddress macAddress) {
        List<AccessPointMeasurement> measurementsByMac = new ArrayList<>();
        for (AccessPointMeasurement accessPointMeasurement : measurements) {
            if (accessPointMeasurement.getMac().equals(macAddress)) {
                measurementsByMac.add(accessPointMeasurement);
            }
        }
        return measurementsByMac;
    }

    public List<Network> findNetworksByMac(MACAddress macAddress) {
        List<Network> networks = new ArrayList<>();
        for (AccessPointMeasurement apMeasurement : findMeasurementsByMac(macAddress)) {
            Network network = apMeasurement.getNetwork();
            if (!networks.contains(network)) {
                networks.add(network);
            }
        }

        return networks;
    }

    /**
     * Only known securities are kept. Nothing is deduplicated, so the same security seen in two
     * matching measurements appears twice.
     */
    public List<Security> findSecuritiesByMacAndNet(MACAddress mac, Network network) {
        List<Security> securities = new ArrayList<>();
        for (AccessPointMeasurement apMeasurement : findMeasurementsByMac(mac)) {
            if (!apMeasurement.getNetwork().equals(network)) continue;

            Security security = apMeasurement.getSecurity();
            if (security.isKnown()) {
                securities.add(security);
            }
        }
        return securities;
    }
    
    public void setChannelConfiguration(ChannelConfiguration newConfiguration) {
        channelConfiguration.setValue(newConfiguration);
    }

    public ChannelConfiguration getChannelConfiguration() {
        return channelConfiguration.getValue();
    }

    public List<BandChannel> listBandChannels() {
        List<BandChannel> bandChannels = new ArrayList<>();
        for (AccessPointMeasurement each : measurements) {
            BandChannel bandChannel = each.getBandChannel();
            if (!bandChannels.contains(bandChannel)) {
                bandChannels.add(bandChannel);
            }
        }
        // Sorts by channel number only and ignores the band. Collections.sort is stable, so two
        // band-channels with the same number stay in the order they were first seen.
        Collections.sort(bandChannels, new Comparator<BandChannel>() {
            @Override
            public int compare(BandChannel o1, BandChannel o2) {
                Channel channel1 = o1.getChannel();
                Channel channel2 = o2.getChannel();
                Integer chNum1 = channel1.getNumber();
                Integer chNum2 = channel2.getNumber();
                return chNum1.compareTo(chNum2);
            }
        });
        return bandChannels;
    }   

    @Override
    public String toString() {
        return "<radio : " + formatMeasurements() + ">";
    }

    /**
     * Example: two measurements a and b give "<a,b>", wrapped by toString into "<radio : <a,b>>".
     */
    private String formatMeasurements() {
        StringBuffer buf = new StringBuffer();
        buf.append("<");
        for (int i=0; i<measurements.size(); i++) {
            buf.append(measurements.get(i).toString());
            if (i<measurements.size()-1) buf.append(",");
        }
        buf.append(">");
        return buf.toString();
    }

    /**
     * Adds the raw measured channels, not the configured ones. When the configuration is an
     * OverridingChannelConfiguration, its channel is also added, so both the measured and the
     * overriding channels end up in the set.
     */
    public void appendChannels(Set<Channel> resultsSet) {
        for (AccessPointMeasurement apm : listAccessPointMeasurements()) {
            resultsSet.add(apm.getChannel());
        }
        if (getChannelConfiguration() instanceof OverridingChannelConfiguration) {
            OverridingChannelConfiguration conf = (OverridingChannelConfiguration) getChannelConfiguration();
            resultsSet.add(conf.getChannel());
        }
    }

    public boolean hasUserDefinedPosition() {
        // Compares exact runtime classes, so only a plain Position counts; any subclass instance
        // returned by getPosition gives false.
        return Position.class.equals(getPosition().getClass()); 
    }

    public static Specification<AccessPoint> createDefaultAccessPointSpecification() {
        return new Specification<AccessPoint>() {
            @Override
            public boolean matches(AccessPoint t) {
                return t instanceof DefaultAccessPoint;
            }
        };
    }

    public static Specification<AccessPoint> createFrozenAccessPointSpecification() {
        return new Specification<AccessPoint>() {
            @Override
            public boolean matches(AccessPoint ap) {
                return ap.isFrozen();
            }
        };
    }

    @Override
    public AccessPoint copy() {
        // The new access point holds the same measurement objects and the same configuration
        // object as this one; only the list and the property wrappers are new. Re-adding through
        // addMeasurement re-runs the frozenness check, which these measurements already pass.
        DefaultAccessPoint accessPoint = new DefaultAccessPoint();
        for (AccessPointMeasurement apm : measurements) {
            accessPoint.addMeasurement(apm);
        }
        accessPoint.setChannelConfiguration(getChannelConfiguration());
        return accessPoint;
    }

    @Override
    public boolean isSimulated() {
        return false;
    }

    /**
     * Only band-N measurements contribute. Repeated radio information is dropped by equals, and
     * the result keeps measurement order without sorting.
     */
    public List<NRadioInformation> listNRadioInformation() {
        List<NRadioInformation> results = new ArrayList<>();
        List<AccessPointMeasurement> measurements = listAccessPointMeasurements();
        for (AccessPointMeasurement each : measurements) {
            if (!each.getBandChannel().getBand().equals(WlanBand.N)) continue;
            NRadioInformation radioInformation = each.getNRadioInformation();
            if (!results.contains(radioInformation)) {
                results.add(radioInformation);
            }
        }
        return results;
    }
    
    public NRadioInformation getDefaultNRadioInformation() {
        List<AccessPointMeasurement> accessPointMeasurements = listAccessPointMeasurements();
        // Reversing makes the most recently added measurement the first candidate.
        Collections.reverse(accessPointMeasurements);
        for (AccessPointMeasurement each : accessPointMeasurements) {
            NRadioInformation candidate = each.getNRadioInformation();
            if (NullNRadioInformation.INSTANCE.equals(candidate)) continue;
            // The configuration may replace the measured extension channel. When it does, a copy
            // is built below that keeps every other field and carries the configured extension
            // channel.
            Channel extensionChannel = getChannelConfiguration().configuredExtensionChannel(each.getChannel(), candidate.getExtensionChannel());
            if (!candidate.getExtensionChannel().equals(extensionChannel)) {
                candidate = new NRadioInformation(candidate.isChannelBondingSupported(), candidate.isShortGuardInterval(), candidate.isShortGuardIntervalForBondedChannels(), candidate.isGreenfieldMode(), extensionChannel, candidate.getMaxSupportedMcsIndex());
            }
            return candidate;
        }
        // Reached when the group is empty or every measurement carries NullNRadioInformation.
        return NullNRadioInformation.INSTANCE;
    }

    /**
     * When default N radio information exists with a known extension channel, the result is a
     * three-part band-channel built from the configuration's channel and extension channel.
     * Otherwise it is getBandChannel's band and channel with no extension.
     */
    public BandChannel getBestBandChannel() {
        BandChannel bandChannel = getBandChannel();
        WlanBand band = bandChannel.getBand();
        Channel channel = bandChannel.getChannel();
        NRadioInformation htInfo = getDefaultNRadioInformation();
        if (!htInfo.isNull() && htInfo.getExtensionChannel().isKnown()) {
            Channel extensionChannel = htInfo.getExtensionChannel();
            ChannelConfiguration channelConfiguration = getChannelConfiguration();
            Channel effectiveChannel = channelConfiguration.configuredChannel(channel);
            Channel effectiveExtensionChannel = channelConfiguration.configuredExtensionChannel(channel, extensionChannel);
            return new BandChannel(band, effectiveChannel, effectiveExtensionChannel);
        }
        
        return new BandChannel(band, channel);
    }

}
