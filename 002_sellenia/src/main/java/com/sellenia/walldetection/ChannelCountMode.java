/*
 * Names channel counts from 1 to 25, each constant carrying a label and its count, plus UNDEFINED
 * with a count of 0. TwoLayerPatternChannelSelector starts both of its layers at UNDEFINED.
 */
package com.sellenia.walldetection;

public enum ChannelCountMode {
   ONE_CHANNEL("ONE_CHANNEL", 1),
   TWO_CHANNELS("TWO_CHANNELS", 2),
   THREE_CHANNELS("THREE_CHANNELS", 3),
   FOUR_CHANNELS("FOUR_CHANNELS", 4),
   FIVE_CHANNELS("FIVE_CHANNELS", 5),
   SIX_CHANNELS("SIX_CHANNELS", 6),
   SEVEN_CHANNELS("SEVEN_CHANNELS", 7),
   EIGHT_CHANNELS("EIGHT_CHANNELS", 8),
   NINE_CHANNELS("NINE_CHANNELS", 9),
   TEN_CHANNELS("TEN_CHANNELS", 10),
   ELEVEN_CHANNELS("ELEVEN_CHANNELS", 11),
   TWELVE_CHANNELS("TWELVE_CHANNELS", 12),
   THIRTEEN_CHANNELS("THIRTEEN_CHANNELS", 13),
   FOURTEEN_CHANNELS("FOURTEEN_CHANNELS", 14),
   FIFTEEN_CHANNELS("FIFTEEN_CHANNELS", 15),
   SIXTEEN_CHANNELS("SIXTEEN_CHANNELS", 16),
   SEVENTEEN_CHANNELS("SEVENTEEN_CHANNELS", 17),
   EIGHTEEN_CHANNELS("EIGHTEEN_CHANNELS", 18),
   NINETEEN_CHANNELS("NINETEEN_CHANNELS", 19),
   TWENTY_CHANNELS("TWENTY_CHANNELS", 20),
   TWENTYONE_CHANNELS("TWENTYONE_CHANNELS", 21),
   TWENTYTWO_CHANNELS("TWENTYTWO_CHANNELS", 22),
   TWENTYTHREE_CHANNELS("TWENTYTHREE_CHANNELS", 23),
   TWENTYFOUR_CHANNELS("TWENTYFOUR_CHANNELS", 24),
   TWENTYFIVE_CHANNELS("TWENTYFIVE_CHANNELS", 25),
   UNDEFINED("UNDEFINED", 0);

   private final String channelLabel;
   /**
    * Number of channels the mode stands for, and 0 for UNDEFINED.
    */
   private final int channelCount;

   private ChannelCountMode(String channelLabel, int channelCount) {
      this.channelLabel = channelLabel;
      this.channelCount = channelCount;
   }

   /**
    * Returns the label, which for every constant here equals its declared name, so TWO_CHANNELS
    * prints as TWO_CHANNELS, the same text name() gives.
    */
   @Override
   public String toString() {
      return this.channelLabel;
   }
}
