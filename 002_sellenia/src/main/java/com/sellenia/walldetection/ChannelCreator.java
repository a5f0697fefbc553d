/*
 * Callback that ChannelPackingResolver.createChannel hands to
 * IEEE80211ChannelConfigurationUtil.forEachSubChannel to build one NextGenerationRadioChannel for
 * a given center channel, width and band, passing it back through a one-element array.
 */
package com.sellenia.walldetection;

import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.ChannelBandwidth;
import com.sellenia.wifi.channel.IEEE80211ChannelConfigurationUtil;
import com.sellenia.wifi.channel.NextGenerationRadioChannel;

class ChannelCreator implements IEEE80211ChannelConfigurationUtil.ChannelNumberOper {
   final NextGenerationRadioChannel[] result;
   final int channelNumber;
   final FrequencyBand band;
   final ChannelBandwidth channelBandwidth;

   ChannelCreator(ChannelPackingResolver owner, NextGenerationRadioChannel[] nextGenerationRadioChannels, int n, FrequencyBand f, ChannelBandwidth c) {
      this.result = nextGenerationRadioChannels;
      this.channelNumber = n;
      this.band = f;
      this.channelBandwidth = c;
   }

   /**
    * Each call overwrites result[0], passing the sub-channel number first and the fixed center
    * number second, and returns false.
    */
   public boolean perform(int subChannelNumber) {
      this.result[0] = new NextGenerationRadioChannel(subChannelNumber, this.channelNumber, this.band, this.channelBandwidth);
      return false;
   }
}
