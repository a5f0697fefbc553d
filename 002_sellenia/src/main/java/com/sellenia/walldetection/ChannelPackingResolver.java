/*
 * Chooses, for each band, WLAN band and width in use, a subset of center channels packed as
 * tightly as the interference threshold permits, and registers that subset with a FrequencyPolicy
 * as an AllowedChannelSetFilter. setChannelInfoProvider must run before configureFrequencyBlocks,
 * since it creates the SpectrumMaskInterferenceCalculator and reads the threshold from the shared
 * PackingSettings. configureFrequencyBlocks asks the policy for all unfiltered channels of each
 * combination, so the policy must already be initialized. selectPackedChannels then runs a greedy
 * walk from the lowest center channel, and addFilter installs the result. Interference values are
 * written to a PrintStreamPool output when a pool is set.
 */
package com.sellenia.walldetection;

import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.planning.api.frequency.FrequencyPolicy;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.FrequencyBlock;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.channel.ChannelBandwidth;
import com.sellenia.wifi.channel.IEEE80211ChannelConfigurationUtil;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.wifi.channel.NextGenerationRadioChannel;
import com.google.common.collect.Sets;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ChannelPackingResolver implements InterferenceSetup {
   private static Logger logger = Logger.getLogger("com.sellenia.x.ra");
   private final PackingSettings settings;
   private PrintStreamPool printStreamPool;
   private InterferenceCalculator interferenceCalculator;
   private NextGenerationRadioChannelInfoProvider channelInfoProvider;
   /**
    * Copied from settings in setChannelInfoProvider, so later changes to settings.threshold are
    * not seen by this instance.
    */
   private double densityThreshold;

   public ChannelPackingResolver(final PackingSettings settings) {
      this.settings = settings;
   }

   @Override
   public void setChannelInfoProvider(NextGenerationRadioChannelInfoProvider channelInfoProvider) {
      this.channelInfoProvider = channelInfoProvider;
      this.interferenceCalculator = new SpectrumMaskInterferenceCalculator();
      this.interferenceCalculator.setChannelInfoProvider(channelInfoProvider);
      this.densityThreshold = getDensityThreshold();
      logger.debug("Channel packing mode is dense");
   }

   private double getDensityThreshold() {
      return this.settings.threshold;
   }

   @Override
   public void setPrintStreamPool(PrintStreamPool printStreamPool) {
      this.printStreamPool = printStreamPool;
   }

   @Override
   public void configureFrequencyBlocks(FrequencyPolicy frequencyPolicy, Set<FrequencyBlock> frequencyBlocks) {
      // The ISM block enables the TWO combinations: B, G and N at 20 MHz, and N at 40 MHz.
      if (frequencyBlocks.contains(FrequencyBlock.ISM)) {
         addFilter(frequencyPolicy, FrequencyBand.TWO, WlanBand.B, ChannelBandwidth.BW_20);
         addFilter(frequencyPolicy, FrequencyBand.TWO, WlanBand.G, ChannelBandwidth.BW_20);
         addFilter(frequencyPolicy, FrequencyBand.TWO, WlanBand.N, ChannelBandwidth.BW_20);
         addFilter(frequencyPolicy, FrequencyBand.TWO, WlanBand.N, ChannelBandwidth.BW_40);
      }

      // Any block in FrequencyBlock.FIVE_GHZ_BLOCKS enables A and N at 20 MHz, N at 40 MHz, and AC
      // at 20, 40, 80 and 160 MHz.
      if (hasFiveGhzBlock(frequencyBlocks)) {
         addFilter(frequencyPolicy, FrequencyBand.FIVE, WlanBand.A, ChannelBandwidth.BW_20);
         addFilter(frequencyPolicy, FrequencyBand.FIVE, WlanBand.N, ChannelBandwidth.BW_20);
         addFilter(frequencyPolicy, FrequencyBand.FIVE, WlanBand.N, ChannelBandwidth.BW_40);
         addFilter(frequencyPolicy, FrequencyBand.FIVE, WlanBand.AC, ChannelBandwidth.BW_20);
         addFilter(frequencyPolicy, FrequencyBand.FIVE, WlanBand.AC, ChannelBandwidth.BW_40);
         addFilter(frequencyPolicy, FrequencyBand.FIVE, WlanBand.AC, ChannelBandwidth.BW_80);
         addFilter(frequencyPolicy, FrequencyBand.FIVE, WlanBand.AC, ChannelBandwidth.BW_160);
      }

   }

   private boolean hasFiveGhzBlock(Set<FrequencyBlock> frequencyBlocks) {
      Sets.SetView<FrequencyBlock> intersection = Sets.intersection(frequencyBlocks, new HashSet(FrequencyBlock.FIVE_GHZ_BLOCKS));
      return intersection.size() > 0;
   }

   private void addFilter(FrequencyPolicy frequencyPolicy, FrequencyBand band, WlanBand wlanBand, ChannelBandwidth channelBandwidth) {
      Integer[] packedChannels = this.selectPackedChannels(frequencyPolicy, band, wlanBand, channelBandwidth);
      // An empty selection registers no filter, which leaves that combination unrestricted by
      // packing in getAllowedChannelsIn.
      if (packedChannels.length > 0) {
         frequencyPolicy.addAllowedChannelsFilter(band, wlanBand, channelBandwidth, new AllowedChannelSetFilter(packedChannels));
      }
   }

   /**
    * Channel numbers 0 to 14 map to TWO; any other number, including a negative one, maps to FIVE.
    */
   private static FrequencyBand bandForChannel(int channelNumber) {
      return channelNumber >= 0 && channelNumber <= 14 ? FrequencyBand.TWO : FrequencyBand.FIVE;
   }

   /**
    * Runs ChannelCreator over the sub-channels of the center channel. The result holds whatever
    * the last perform call stored, or null if no call ran.
    */
   private NextGenerationRadioChannel createChannel(int channelNumber, ChannelBandwidth channelBandwidth, FrequencyBand band) {
      NextGenerationRadioChannel[] result = new NextGenerationRadioChannel[1];
      IEEE80211ChannelConfigurationUtil.forEachSubChannel(channelNumber, channelBandwidth, new ChannelCreator(this, result, channelNumber, band, channelBandwidth));
      return result[0];
   }

   // Greedily picks ascending center channels whose interference with the previously picked one stays within the threshold.
   private Integer[] selectPackedChannels(FrequencyPolicy frequencyPolicy, FrequencyBand band, WlanBand wlanBand, ChannelBandwidth channelBandwidth) {
      // Candidates come from getAllChannelsIn, so filters already registered on the policy do not
      // narrow them.
      List<NextGenerationRadioChannel> channels = frequencyPolicy.getAllChannelsIn(band, wlanBand, channelBandwidth);
      if (channels != null && channels.size() != 0) {
         List<Integer> centerChannels = this.sortedCenterChannels(channels);
         // Each center number is paired with a channel rebuilt at this width and band, so
         // interference is computed from the center number alone.
         Map<Integer, NextGenerationRadioBandChannel> radioChannelsByNr = new HashMap();
         Iterator centerChannelIterator = centerChannels.iterator();

         while(centerChannelIterator.hasNext()) {
            Integer centerChannel = (Integer)centerChannelIterator.next();
            radioChannelsByNr.put(centerChannel, new NextGenerationRadioBandChannel(wlanBand, this.createChannel(centerChannel, channelBandwidth, band)));
         }

         List<Integer> packedChannels = new ArrayList();
         // The lowest center channel is always kept.
         Integer prevChannel = centerChannels.get(0);
         packedChannels.add(prevChannel);
         PrintStream out = null;
         if (this.printStreamPool != null) {
            out = this.printStreamPool.getOutput("channel-interference-" + band + "-" + wlanBand);
         }

         // Each round rescans from the start and accepts the first center above the last kept one
         // whose interference with it is at or below the threshold. With centers 36, 38, 40 and 44
         // and a threshold of 0.2: if 36 to 38 gives 0.5 and 36 to 40 gives 0.1, round one keeps
         // 40, and round two tests only 44 against 40. The loop ends when a round finds nothing;
         // kept numbers strictly rise, so the loop always ends.
         while(prevChannel != null) {
            boolean found = false;
            Iterator candidateIterator = centerChannels.iterator();

            while(candidateIterator.hasNext()) {
               Integer currChannelToTest = (Integer)candidateIterator.next();
               if (currChannelToTest > prevChannel) {
                  double interference = 0.0D;
                  FrequencyBand prevBand = bandForChannel(prevChannel);
                  FrequencyBand currBand = bandForChannel(currChannelToTest);
                  // A pair of centers on different sides of the TWO/FIVE split keeps an
                  // interference of 0.0, so it is accepted whenever the threshold is not negative.
                  if (prevBand == currBand) {
                     interference = this.interferenceCalculator.interferenceBetween(prevBand, radioChannelsByNr.get(prevChannel), currBand, radioChannelsByNr.get(currChannelToTest));
                  }

                  if (out != null) {
                     out.println(prevChannel + "\t" + currChannelToTest + "\t" + interference);
                  }

                  if (interference <= this.densityThreshold) {
                     prevChannel = currChannelToTest;
                     packedChannels.add(prevChannel);
                     found = true;
                     break;
                  }
               }
            }

            if (!found) {
               break;
            }
         }

         return packedChannels.toArray(new Integer[packedChannels.size()]);
      } else {
         return new Integer[0];
      }
   }

   /**
    * Duplicate center numbers from channels with different primaries collapse to one entry before
    * the ascending sort.
    */
   private List<Integer> sortedCenterChannels(List<NextGenerationRadioChannel> channels) {
      Set<Integer> centerChannels = new HashSet();
      Iterator channelIterator = channels.iterator();

      while(channelIterator.hasNext()) {
         NextGenerationRadioChannel channel = (NextGenerationRadioChannel)channelIterator.next();
         centerChannels.add(channel.getCenterFrequencyChannel());
      }

      List<Integer> channelList = new ArrayList(centerChannels);
      Collections.sort(channelList);
      return channelList;
   }

}
