/*
 * Specification matching channels that FrequencyBand.TWO contains.
 * ChannelFrequencyPolicy.initialize uses it to keep the TWO part of the regulatory channels
 * allowed at 20 MHz.
 */
package com.sellenia.walldetection;

import com.sellenia.commons.specification.Specification;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.Channel;

class TwoGhzChannelSpecification implements Specification<Channel> {
   final ChannelFrequencyPolicy owner;

   TwoGhzChannelSpecification(ChannelFrequencyPolicy channelFrequencyPolicy) {
      this.owner = channelFrequencyPolicy;
   }

   public boolean isTwoGhzChannel(Channel candidate) {
      return FrequencyBand.TWO.contains(candidate);
   }

   public boolean matches(Channel vanillaCandidate) {
      return this.isTwoGhzChannel(vanillaCandidate);
   }
}
