/*
 * Groups the allowed channels of each frequency band into ChannelGroup instances keyed by center
 * frequency, and exposes the groups as an IntList of those center frequencies. createBandGroups
 * considers only bands with requirements in the planning context. For each band it reads the first
 * radio settings to get technology and channel bandwidth, asks the frequency policy for allowed
 * channels, and buckets them by center frequency. Bands with no allowed channels are dropped, and
 * the rest are sorted by the band frequency order comparator.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.frequency.FrequencyPolicy;
import com.sellenia.planning.api.requirements.DeviceRadioSettings;
import com.sellenia.planning.api.requirements.RequirementsManager;
import com.sellenia.shared.collections.ArrayIntList;
import com.sellenia.shared.collections.IntList;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.channel.ChannelBandwidth;
import com.sellenia.wifi.channel.NextGenerationRadioChannel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Represents a group of channels belonging to the same frequency band and operating mode. 
 * Contains multiple ChannelGroup instances.
*/
public class ChannelBandGroups implements IntList {

    private FrequencyBand band;
    private int bandwidthMHz;
    private List<ChannelGroup> channelGroups;

    private ChannelBandGroups(FrequencyBand band, int bandwidthMHz) {
        this.band = band;
        this.bandwidthMHz = bandwidthMHz;
        this.channelGroups = new ArrayList<>();
    }

    public int getBandwidthMHz() {
        return bandwidthMHz;
    }

    public FrequencyBand getBand() {
        return band;
    }

    public IntList asIntList() {
        return this;
    }

    /**
     * Index i maps to the i-th group's center frequency, which ascends with i because groups are
     * built from a TreeMap.
     */
    @Override
    public int get(int index) {
        return channelGroups.get(index).centerFrequencyMHz;
    }

    @Override
    public int size() {
        return channelGroups.size();
    }

    private void addChannelGroup(ChannelGroup group) {
        channelGroups.add(group);
    }

    public ChannelGroup getChannelGroup(int index) {
        return channelGroups.get(index);
    }

    @Override
    public String toString() {
        return ArrayIntList.toString(this);
    }

    /**
     * Iterates every known band but keeps only those for which the requirements manager reports
     * requirements and for which at least one channel group exists.
     */
    public static List<ChannelBandGroups> createBandGroups(PlanningContext ctx) {
        List<ChannelBandGroups> groups = new ArrayList<>();
        FrequencyBand.KNOWN_VALUES.stream()
                .filter(ctx.getRequirementsManager()::hasRequirementsForBand)
                .forEach(band -> {
                    ChannelBandGroups bandGroups = createBandGroup(band, ctx);
                    if (bandGroups.size() > 0) {
                        groups.add(bandGroups);
                    }
                });
        Comparator<FrequencyBand> comparator = FrequencyBand.getFrequencyOrderComparator();
        // Orders the result by the band frequency order comparator regardless of the iteration
        // order of KNOWN_VALUES.
        groups.sort((g1, g2) -> comparator.compare(g1.band, g2.band));
        return groups;
    }

    private static ChannelBandGroups createBandGroup(FrequencyBand band, PlanningContext ctx) {
        RequirementsManager requirementsManager = ctx.getRequirementsManager();
        FrequencyPolicy frequencyPolicy = requirementsManager.getFrequencyPolicy();
        DeviceRadioSettings deviceRadioSettings =
                requirementsManager.getDeviceSettings().getRadioSettingsForBand(band).get(0);
        WlanBand technology = deviceRadioSettings.getTechnology();
        ChannelBandwidth channelBandwidth = deviceRadioSettings.getChannelBandwidth();
        int bandwidthMHz = channelBandwidth.getBandwidthMHz();
        List<NextGenerationRadioChannel> allowedChannels =
                frequencyPolicy.getAllowedChannelsIn(band, technology, channelBandwidth);
        // TreeMap keeps center frequencies in ascending order, so groups are added lowest
        // frequency first; channels sharing a center frequency share one group.
        Map<Integer, List<NextGenerationRadioChannel>> channelsByFrequency = new TreeMap<>();
        for (NextGenerationRadioChannel channel : allowedChannels) {
            channelsByFrequency
                    .computeIfAbsent(channel.getCenterFrequencyMHz(), key -> new ArrayList<>())
                    .add(channel);
        }

        ChannelBandGroups bandGroups = new ChannelBandGroups(band, bandwidthMHz);
        channelsByFrequency.forEach((freq, channels) -> {
            // Within a group, channels are ordered by ascending primary channel frequency, so
            // ChannelGroup.get(0) is the lowest primary channel.
            channels.sort((ch1, ch2) ->
                    ch1.getPrimaryChannelMHz() - ch2.getPrimaryChannelMHz());
            bandGroups.addChannelGroup(new ChannelGroup(band, freq, channels));
        });
        return bandGroups;
    }
}
