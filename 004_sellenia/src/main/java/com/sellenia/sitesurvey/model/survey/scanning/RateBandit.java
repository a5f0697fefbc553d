package com.sellenia.sitesurvey.model.survey.scanning;

import com.sellenia.wifi.Channel;
import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.WlanBand;

/**
 * Works out the 802.11 band of an access point from the frequency it was heard on, the data rates
 * it announces and its channel. 5 GHz means 802.11a; at 2.4 GHz an access point announcing only
 * rates up to 11 Mbps is 802.11b, else 802.11g.
 */
public class RateBandit {

  /** 11 Mbps in the 500 kbit/s units of the supported-rates element. */
  private static final int MAX_B_RATE = 22;
  /** Bit that marks a basic (mandatory) rate in the supported-rates element. */
  private static final int BASIC_RATE_FLAG = 0x80;

  /**
   * @param frequency centre frequency in Hz, kHz or MHz (told apart by magnitude); 0 when unknown
   * @param supportedRates rates in units of 500 kbit/s, possibly with the basic-rate flag
   * @param accessPointChannel the channel the access point announces
   */
  public WlanBand getWlanBand(int frequency, int[] supportedRates, Channel accessPointChannel) {
    double megaHertz = toMegaHertz(frequency);
    if (megaHertz >= 4900) {
      return WlanBand.A;
    }
    if (megaHertz <= 0 && accessPointChannel != null && ChannelSet.A_CHANNELS.contains(accessPointChannel)) {
      return WlanBand.A;
    }
    if (supportedRates == null || supportedRates.length == 0) {
      return WlanBand.UNKNOWN;
    }
    for (int rate : supportedRates) {
      if ((rate & ~BASIC_RATE_FLAG) > MAX_B_RATE) {
        return WlanBand.G;
      }
    }
    return WlanBand.B;
  }

  private static double toMegaHertz(int frequency) {
    if (frequency > 100000000) {
      return frequency / 1e6;
    }
    if (frequency > 100000) {
      return frequency / 1e3;
    }
    return frequency;
  }
}
