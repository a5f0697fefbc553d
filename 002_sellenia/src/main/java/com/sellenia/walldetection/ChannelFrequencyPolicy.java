/*
 * Decides which WLAN channels may be used for each frequency band, WLAN band and width. initialize
 * must run first: it stores the frequency blocks, builds the regulatory set from TWO-band channels
 * allowed at 20 MHz plus FIVE-band channels allowed at the given maximum width, and groups the
 * provider's supported channels by WLAN band. collectChannels passes each supported channel of one
 * WLAN band through a series of checks: the regulatory set, the band and width check, the user
 * patterns, the frequency blocks and, for getAllowedChannelsIn only, the registered filters. It
 * returns the survivors as a sorted, read-only list.
 */
package com.sellenia.walldetection;

import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.planning.api.frequency.AllowedChannelFilter;
import com.sellenia.planning.api.frequency.FrequencyPolicy;
import com.sellenia.util.Flag;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.FrequencyBlock;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.channel.Channel;
import com.sellenia.wifi.channel.ChannelBandwidth;
import com.sellenia.wifi.channel.ChannelSet;
import com.sellenia.wifi.channel.IEEE80211ChannelConfigurationUtil;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.wifi.channel.NextGenerationRadioChannel;
import com.sellenia.survey.physics.Frequency;
import com.sellenia.wifi.regulatorydomain.RegulatoryDomain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ChannelFrequencyPolicy implements FrequencyPolicy {
   private static Logger logger = Logger.getLogger("com.sellenia.x.rf");
   /**
    * Supported channels per WLAN band, filled by initialize; collectChannels starts from one of
    * these sets.
    */
   private Map<WlanBand, Set<NextGenerationRadioChannel>> allowedChannelsByWlanBand = new HashMap();
   /**
    * Set by initialize and read by SubChannelBlockChecker for each sub-channel, so it must be in
    * place before any channel query.
    */
   Set<FrequencyBlock> frequencyBlocks;
   private ChannelSet allowedChannelSet;
   /**
    * Starts empty, which leaves channels unrestricted by patterns until
    * setUserSelectedChannelPatterns is called.
    */
   private Map<FrequencyBlock, ChannelSet> userSelectedPatterns = Collections.emptyMap();
   private Map<FrequencyBand, Map<WlanBand, Map<ChannelBandwidth, AllowedChannelFilter>>> allowedChannelFilters = new HashMap();
   private NextGenerationRadioChannelInfoProvider channelInfoProvider;

   public void initialize(NextGenerationRadioChannelInfoProvider channelInfoProvider, Set<FrequencyBlock> frequencyBlocks, RegulatoryDomain regulatoryDomain, ChannelBandwidth maxChannelWidth) {
      this.channelInfoProvider = channelInfoProvider;
      Set<NextGenerationRadioBandChannel> originalChannels = NextGenerationRadioBandChannel.setOf(channelInfoProvider.getSupportedRadioChannels());
      this.frequencyBlocks = frequencyBlocks;
      // TWO-band channels are taken from the 20 MHz regulatory list only, while FIVE-band ones use
      // maxChannelWidth.
      ChannelSet twoGhzAllowedSet = regulatoryDomain.getAllowedChannels(ChannelBandwidth.BW_20).filter(new TwoGhzChannelSpecification(this));
      ChannelSet fiveGhzAllowedSet = regulatoryDomain.getAllowedChannels(maxChannelWidth).filter(new FiveGhzChannelSpecification(this));
      this.allowedChannelSet = twoGhzAllowedSet.plus(fiveGhzAllowedSet);
      Iterator originalChannelIterator = originalChannels.iterator();

      while(originalChannelIterator.hasNext()) {
         NextGenerationRadioBandChannel originalChannel = (NextGenerationRadioBandChannel)originalChannelIterator.next();
         Set<NextGenerationRadioChannel> channels = this.allowedChannelsByWlanBand.get(originalChannel.getBand());
         if (channels == null) {
            channels = new HashSet();
            this.allowedChannelsByWlanBand.put(originalChannel.getBand(), channels);
         }

         channels.add(originalChannel.getChannel());
      }

   }

   /**
    * Keeps the map passed in rather than a copy, so later changes the caller makes to it affect
    * subsequent queries.
    */
   @Override
   public void setUserSelectedChannelPatterns(Map<FrequencyBlock, ChannelSet> patterns) {
      this.userSelectedPatterns = patterns;
   }

   /**
    * A second filter for the same band, WLAN band and width replaces the first.
    */
   @Override
   public void addAllowedChannelsFilter(FrequencyBand band, WlanBand wlanBand, ChannelBandwidth channelBandwidth, AllowedChannelFilter filter) {
      Map<WlanBand, Map<ChannelBandwidth, AllowedChannelFilter>> forBand = this.allowedChannelFilters.get(band);
      if (forBand == null) {
         forBand = new HashMap();
         this.allowedChannelFilters.put(band, forBand);
      }

      Map<ChannelBandwidth, AllowedChannelFilter> filters = forBand.get(wlanBand);
      if (filters == null) {
         filters = new HashMap();
         forBand.put(wlanBand, filters);
      }

      filters.put(channelBandwidth, filter);
   }

   /**
    * Ignores the filters added by addAllowedChannelsFilter. ChannelPackingResolver uses this list
    * to choose the channels that those filters then allow.
    */
   @Override
   public List<NextGenerationRadioChannel> getAllChannelsIn(FrequencyBand band, WlanBand wlanBand, ChannelBandwidth channelBandwidth) {
      return this.collectChannels(band, wlanBand, channelBandwidth, false);
   }

   @Override
   public List<NextGenerationRadioChannel> getAllowedChannelsIn(FrequencyBand band, WlanBand wlanBand, ChannelBandwidth channelBandwidth) {
      return this.collectChannels(band, wlanBand, channelBandwidth, true);
   }

   private List<NextGenerationRadioChannel> collectChannels(FrequencyBand band, WlanBand wlanBand, ChannelBandwidth channelBandwidth, boolean checkFilter) {
      for (FrequencyBlock block : this.frequencyBlocks) {
         ChannelSet selectedPattern = this.userSelectedPatterns.get(block);
      }

      Set<NextGenerationRadioChannel> allowedChannels = this.allowedChannelsByWlanBand.get(wlanBand);
      List<NextGenerationRadioChannel> channelList = new ArrayList();

      for (NextGenerationRadioChannel allowedChannel : allowedChannels) {
         Channel defaultChannel = Channel.wide(allowedChannel.getPrimaryChannel(), allowedChannel.getCenterFrequencyChannel(), allowedChannel.getChannelBandwidth());
         // The channel is rebuilt as a Channel from its primary, center and width so it can be
         // matched against the regulatory set and, further down, the user patterns.
         if (!defaultChannel.isKnown() || !this.allowedChannelSet.contains(defaultChannel)) {
            continue;
         }

         Channel primaryChannel = Channel.fromNumber(allowedChannel.getPrimaryChannel());
         // Primaries are split at 4 GHz: a TWO query drops channels whose primary lies above it, a
         // FIVE query drops those below, and any width other than the one asked for is dropped.
         if ((FrequencyBand.TWO.equals(band) && primaryChannel.getPrimaryFrequency().isAbove(Frequency.gigaHertz(4.0D)) || FrequencyBand.FIVE.equals(band) && primaryChannel.getPrimaryFrequency().isBelow(Frequency.gigaHertz(4.0D))) || !allowedChannel.getChannelBandwidth().equals(channelBandwidth)) {
            continue;
         }

         boolean patternContainsChannel = false;
         boolean userSelectedPatternWasFound = false;

         // The ISM block counts as TWO and every other block as FIVE. If any non-empty pattern
         // exists for the queried band, the channel must be in at least one of them. For example,
         // a FIVE pattern holding only channel 36 drops channel 40 from FIVE queries but leaves
         // TWO queries untouched.
         for (Map.Entry<FrequencyBlock, ChannelSet> entry : this.userSelectedPatterns.entrySet()) {
            ChannelSet pattern = entry.getValue();
            FrequencyBand patternFrequencyBand = FrequencyBand.FIVE;
            if (FrequencyBlock.ISM.equals(entry.getKey())) {
               patternFrequencyBand = FrequencyBand.TWO;
            }

            if (pattern != null && !pattern.isEmpty() && patternFrequencyBand.equals(band)) {
               userSelectedPatternWasFound = true;
               if (pattern.contains(defaultChannel)) {
                  patternContainsChannel = true;
                  break;
               }
            }
         }

         if (userSelectedPatternWasFound && !patternContainsChannel) {
            continue;
         }

         // SubChannelBlockChecker raises the flag when a sub-channel of this width lies outside
         // every configured frequency block, and the channel is then dropped.
         Flag isSubchannelExcluded = new Flag();
         IEEE80211ChannelConfigurationUtil.forEachSubChannel(allowedChannel.getCenterFrequencyChannel(), allowedChannel.getChannelBandwidth(), new SubChannelBlockChecker(this, isSubchannelExcluded));
         if (!isSubchannelExcluded.isRaised()) {
            // Only getAllowedChannelsIn applies a filter; when none is registered for this band,
            // WLAN band and width, the channel is kept.
            if (checkFilter) {
               Map<WlanBand, Map<ChannelBandwidth, AllowedChannelFilter>> filterMapForBand = this.allowedChannelFilters.get(band);
               if (filterMapForBand != null) {
                  Map<ChannelBandwidth, AllowedChannelFilter> filterMapForWlan = filterMapForBand.get(wlanBand);
                  if (filterMapForWlan != null) {
                     AllowedChannelFilter filter = filterMapForWlan.get(channelBandwidth);
                     if (filter != null && !filter.isChannelAllowed(band, allowedChannel)) {
                        continue;
                     }
                  }
               }
            }

            channelList.add(allowedChannel);
         }
      }

      // The returned order is by center channel, whatever the set's iteration order was.
      Collections.sort(channelList, new ChannelFrequencyComparator(this));
      return Collections.unmodifiableList(channelList);
   }

   public NextGenerationRadioChannelInfoProvider getNextGenerationRadioChannelInfoProvider() {
      return this.channelInfoProvider;
   }

   /**
    * For a 40 MHz channel, returns the primary mirrored across the center: primary 36 with center
    * 38 gives 38 + 2 = 40, and primary 40 with center 38 gives 38 - 2 = 36. Any other width
    * returns -1.
    */
   public int get80211NExtensionChannel(NextGenerationRadioChannel wlanChannel) {
      if (ChannelBandwidth.BW_40.equals(wlanChannel.getChannelBandwidth())) {
         return wlanChannel.getPrimaryChannel() < wlanChannel.getCenterFrequencyChannel() ? wlanChannel.getCenterFrequencyChannel() + (wlanChannel.getCenterFrequencyChannel() - wlanChannel.getPrimaryChannel()) : wlanChannel.getCenterFrequencyChannel() - (wlanChannel.getPrimaryChannel() - wlanChannel.getCenterFrequencyChannel());
      } else {
         return -1;
      }
   }
}
