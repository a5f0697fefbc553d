/*
 * Holds a channel count mode for each of two layers, both UNDEFINED at construction. The class
 * implements only the ChannelPolicyMarker interface, which declares no methods.
 */
package com.sellenia.walldetection;

import org.apache.log4j.Logger;

public class TwoLayerPatternChannelSelector implements ChannelPolicyMarker {
   private static Logger logger = Logger.getLogger("com.sellenia.planning.frequency.TwoLayerPatternChannelSelector");
   private static Logger summaryLogger = Logger.getLogger("com.sellenia.planning.frequency.TwoLayerPatternChannelSelector.summary");
   private ChannelCountMode firstLayerMode;
   private ChannelCountMode secondLayerMode;

   public TwoLayerPatternChannelSelector() {
      this.firstLayerMode = ChannelCountMode.UNDEFINED;
      this.secondLayerMode = ChannelCountMode.UNDEFINED;
   }
}
