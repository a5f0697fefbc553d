/*
 * Specification matching channels that FrequencyBand.FIVE contains.
 * ChannelFrequencyPolicy.initialize uses it to keep the FIVE part of the regulatory channels
 * allowed at the maximum width.
 */
package com.sellenia.walldetection;

import com.sellenia.commons.specification.Specification;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.Channel;

class FiveGhzChannelSpecification implements Specification<Channel> {
   final ChannelFrequencyPolicy owner;

   FiveGhzChannelSpecification(ChannelFrequencyPolicy channelFrequencyPolicy) {
      this.owner = channelFrequencyPolicy;
   }

   public boolean isFiveGhzChannel(Channel candidate) {
      return FrequencyBand.FIVE.contains(candidate);
   }

   public boolean matches(Channel vanillaCandidate) {
      return this.isFiveGhzChannel(vanillaCandidate);
   }
}
