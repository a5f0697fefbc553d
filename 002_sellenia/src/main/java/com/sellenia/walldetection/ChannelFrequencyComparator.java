/*
 * Orders NextGenerationRadioChannel objects by ascending center channel number.
 * ChannelFrequencyPolicy sorts its result lists with it, and channels with equal centers compare
 * as equal.
 */
package com.sellenia.walldetection;

import com.sellenia.wifi.channel.NextGenerationRadioChannel;

import java.util.Comparator;

class ChannelFrequencyComparator implements Comparator {
   final ChannelFrequencyPolicy owner;

   ChannelFrequencyComparator(ChannelFrequencyPolicy channelFrequencyPolicy) {
      this.owner = channelFrequencyPolicy;
   }

   public int compareCenterFrequency(NextGenerationRadioChannel channel1, NextGenerationRadioChannel channel2) {
      return Integer.compare(channel1.getCenterFrequencyChannel(), channel2.getCenterFrequencyChannel());
   }

   @Override
   public int compare(Object o1, Object o2) {
      // Casts both arguments, so any other element type throws ClassCastException.
      return this.compareCenterFrequency((NextGenerationRadioChannel)o1, (NextGenerationRadioChannel)o2);
   }
}
