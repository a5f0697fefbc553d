package com.sellenia.wifi.channel;

/**
 * The role of a 20 MHz sub-channel inside a wide channel: the primary 20 MHz channel, the
 * secondary 20 MHz, and the secondary 40 and 80 MHz halves. Clear channel assessment thresholds
 * differ by role.
 */
public enum IEEE80211ChannelHierarchy {
    primary20, secondary20, secondary40, secondary80
}
