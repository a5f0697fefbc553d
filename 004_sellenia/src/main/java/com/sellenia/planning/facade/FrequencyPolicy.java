/*
 * Declares the channel policy given to the planner: which channels are allowed per WLAN band or
 * band combination, and whether 802.11n channel bonding is used.
 */
package com.sellenia.planning.facade;

import com.sellenia.visualization.WLAN_BAND;

import java.util.List;

public interface FrequencyPolicy
{
  public void limitAllowedChannels(WLAN_BAND band, int[] channel);

  public List getAllowedChannelsInBand(WLAN_BAND band);

  public boolean isUtilize80211NChannelBonding();

  public void setUtilize80211NChannelBonding(
      boolean utilize80211NChannelBonding);

  public List getAllowedChannelsInBands(boolean use24GHz, boolean use5GHz);
}
