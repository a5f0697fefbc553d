/*
 * Accepts a channel when its center channel number is among the numbers given at construction.
 * ChannelPackingResolver builds one of these for each band, WLAN band and width from the channels
 * it packed.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.frequency.AllowedChannelFilter;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.NextGenerationRadioChannel;

import java.util.HashSet;
import java.util.Set;

class AllowedChannelSetFilter implements AllowedChannelFilter {
   private Set<Integer> channelNumbers = new HashSet();

   AllowedChannelSetFilter(Integer[] centerChannelNumbers) {
      for(int i = 0; i < centerChannelNumbers.length; ++i) {
         this.channelNumbers.add(centerChannelNumbers[i]);
      }

   }

   /**
    * The band argument is ignored; only the center channel number is matched.
    */
   @Override
   public boolean isChannelAllowed(FrequencyBand band, NextGenerationRadioChannel channelInBand) {
      return this.channelNumbers.contains(channelInBand.getCenterFrequencyChannel());
   }
}
