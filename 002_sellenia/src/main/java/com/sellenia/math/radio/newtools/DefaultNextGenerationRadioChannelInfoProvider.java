package com.sellenia.math.radio.newtools;

import com.sellenia.visualization.WLAN_BAND;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The IEEE 802.11 channel plan without a configuration file: 802.11b/g channels 1 to 14 at
 * 2407 + 5n MHz (channel 14 at 2484 MHz) and 802.11a channels 36 to 165 at 5000 + 5n MHz. Two
 * channels interfere by the share their spectra overlap, taken as flat over the channel width
 * (22 MHz for 802.11b, 20 MHz otherwise).
 */
public class DefaultNextGenerationRadioChannelInfoProvider implements NextGenerationRadioChannelInfoProvider {

    private static final int[] FIVE_GHZ_CHANNELS = { 36, 40, 44, 48, 52, 56, 60, 64, 100, 104, 108, 112, 116, 120,
        124, 128, 132, 136, 140, 144, 149, 153, 157, 161, 165 };

    private final Map<NextGenerationRadioChannel, Double> frequencies = new TreeMap<NextGenerationRadioChannel, Double>();

    /** Fills in the channel plan; channels already known are kept. */
    public void initializeRadioChannels() {
        for (int n = 1; n <= 14; n++) {
            double frequency = n == 14 ? 2484 : 2407 + 5 * n;
            add(new NextGenerationRadioChannel(n, WLAN_BAND.B, "802.11b"), frequency);
            add(new NextGenerationRadioChannel(n, WLAN_BAND.G, "802.11g"), frequency);
        }
        for (int i = 0; i < FIVE_GHZ_CHANNELS.length; i++) {
            int n = FIVE_GHZ_CHANNELS[i];
            add(new NextGenerationRadioChannel(n, WLAN_BAND.A, "802.11a"), 5000 + 5 * n);
        }
    }

    private void add(NextGenerationRadioChannel channel, double frequency) {
        if (!frequencies.containsKey(channel)) {
            frequencies.put(channel, Double.valueOf(frequency));
        }
    }

    public NextGenerationRadioChannel[] getSupportedRadioChannels() {
        List<NextGenerationRadioChannel> channels = new ArrayList<NextGenerationRadioChannel>(frequencies.keySet());
        return channels.toArray(new NextGenerationRadioChannel[channels.size()]);
    }

    /** @return the centre frequency in MHz; NaN for a channel not in the plan. */
    public double getFrequency(NextGenerationRadioChannel channel) {
        Double frequency = frequencies.get(channel);
        return frequency == null ? Double.NaN : frequency.doubleValue();
    }

    /** @return 1 for the same channel, else the overlapping share of the first channel's spectrum. */
    public double getInterference(NextGenerationRadioChannel channel, NextGenerationRadioChannel other) {
        if (channel.equals(other)) {
            return 1.0;
        }
        double f1 = getFrequency(channel);
        double f2 = getFrequency(other);
        if (Double.isNaN(f1) || Double.isNaN(f2)) {
            return 0.0;
        }
        double w1 = width(channel);
        double w2 = width(other);
        double overlap = Math.min(f1 + w1 / 2, f2 + w2 / 2) - Math.max(f1 - w1 / 2, f2 - w2 / 2);
        return Math.max(0.0, overlap) / w1;
    }

    private static double width(NextGenerationRadioChannel channel) {
        return channel.getBand() == WLAN_BAND.B ? 22.0 : 20.0;
    }
}
