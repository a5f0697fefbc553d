/*
 * Sub-channel callback used by ChannelFrequencyPolicy.collectChannels to check that a channel sits
 * entirely inside the policy's configured frequency blocks. It reports failure through a Flag
 * shared with the caller.
 */
package com.sellenia.walldetection;

import com.sellenia.util.Flag;
import com.sellenia.wifi.FrequencyBlock;
import com.sellenia.wifi.channel.Channel;
import com.sellenia.wifi.channel.IEEE80211ChannelConfigurationUtil;

import java.util.Iterator;

class SubChannelBlockChecker implements IEEE80211ChannelConfigurationUtil.ChannelNumberOper {
   final Flag flag;
   final ChannelFrequencyPolicy owner;

   SubChannelBlockChecker(ChannelFrequencyPolicy owner, Flag flag) {
      this.owner = owner;
      this.flag = flag;
   }

   /**
    * Returns true when any block includes the sub-channel; otherwise it raises the flag and
    * returns false. The blocks are read from the owner on every call, so the owner must already be
    * initialized.
    */
   public boolean perform(int n) {
      Channel subChannel = Channel.fromNumber(n);
      boolean subChannelAllowed = false;
      Iterator blockIterator = this.owner.frequencyBlocks.iterator();

      while(blockIterator.hasNext()) {
         FrequencyBlock frequencyBlock = (FrequencyBlock)blockIterator.next();
         if (frequencyBlock.includes(subChannel)) {
            subChannelAllowed = true;
         }
      }

      if (!subChannelAllowed) {
         this.flag.raise();
         return false;
      } else {
         return true;
      }
   }
}
