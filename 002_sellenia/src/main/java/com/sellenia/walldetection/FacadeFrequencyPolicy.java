package com.sellenia.walldetection;

import com.sellenia.planning.facade.FrequencyPolicy;
import com.sellenia.visualization.WLAN_BAND;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The channel-number policy of the planning facade: for each 802.11 band, the channel numbers the
 * channel planner may give a radio. A new policy allows every channel of each band (802.11b
 * channels 1 to 14, 802.11g channels 1 to 13, the 802.11a channels 36 to 165, and both ranges but
 * channel 14 for 802.11n); limitAllowedChannels narrows a band to the listed channels that the
 * band has.
 */
public class FacadeFrequencyPolicy implements FrequencyPolicy {

  private static final int[] TWO_GHZ_CHANNELS = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 };

  private static final int[] FIVE_GHZ_CHANNELS = { 36, 40, 44, 48, 52, 56, 60, 64, 100, 104, 108,
      112, 116, 120, 124, 128, 132, 136, 140, 144, 149, 153, 157, 161, 165 };

  private final Map<WLAN_BAND, List<Integer>> allowedChannels = new EnumMap<>(WLAN_BAND.class);

  private boolean utilize80211NChannelBonding = false;

  public FacadeFrequencyPolicy() {
    List<Integer> bChannels = channelList(TWO_GHZ_CHANNELS);
    bChannels.add(14);
    allowedChannels.put(WLAN_BAND.B, bChannels);
    allowedChannels.put(WLAN_BAND.G, channelList(TWO_GHZ_CHANNELS));
    allowedChannels.put(WLAN_BAND.A, channelList(FIVE_GHZ_CHANNELS));
    List<Integer> nChannels = channelList(TWO_GHZ_CHANNELS);
    nChannels.addAll(channelList(FIVE_GHZ_CHANNELS));
    allowedChannels.put(WLAN_BAND.N, nChannels);
  }

  private static List<Integer> channelList(int[] channels) {
    List<Integer> result = new ArrayList<>(channels.length);
    for (int channel : channels) {
      result.add(channel);
    }
    return result;
  }

  /**
   * Channel numbers up to 14 are 2.4 GHz channels, the others 5 GHz channels.
   */
  public static boolean isTwoGhzChannel(int channel) {
    return channel <= 14;
  }

  /**
   * Centre frequency of a 20 MHz channel: 2.4 GHz channels 1 to 13 lie 5 MHz apart from 2412 MHz,
   * channel 14 is at 2484 MHz, and a 5 GHz channel n is at 5000 + 5 n MHz.
   */
  public static int getCenterFrequencyMHz(int channel) {
    if (channel == 14) {
      return 2484;
    }
    return isTwoGhzChannel(channel) ? 2407 + 5 * channel : 5000 + 5 * channel;
  }

  @Override
  public void limitAllowedChannels(WLAN_BAND band, int[] channel) {
    List<Integer> current = allowedChannels.get(band);
    if (current == null) {
      return;
    }
    List<Integer> limited = new ArrayList<>();
    for (int number : channel) {
      if (current.contains(number) && !limited.contains(number)) {
        limited.add(number);
      }
    }
    Collections.sort(limited);
    allowedChannels.put(band, limited);
  }

  @Override
  public List getAllowedChannelsInBand(WLAN_BAND band) {
    List<Integer> channels = allowedChannels.get(band);
    return channels == null ? Collections.emptyList() : Collections.unmodifiableList(channels);
  }

  @Override
  public boolean isUtilize80211NChannelBonding() {
    return utilize80211NChannelBonding;
  }

  @Override
  public void setUtilize80211NChannelBonding(boolean utilize80211NChannelBonding) {
    this.utilize80211NChannelBonding = utilize80211NChannelBonding;
  }

  /**
   * The channels that some band allows, in ascending order, from the 2.4 GHz channels, the 5 GHz
   * channels or both.
   */
  @Override
  public List getAllowedChannelsInBands(boolean use24GHz, boolean use5GHz) {
    TreeSet<Integer> result = new TreeSet<>();
    for (List<Integer> channels : allowedChannels.values()) {
      for (Integer channel : channels) {
        boolean twoGhz = isTwoGhzChannel(channel);
        if ((twoGhz && use24GHz) || (!twoGhz && use5GHz)) {
          result.add(channel);
        }
      }
    }
    return new ArrayList<>(result);
  }
}
