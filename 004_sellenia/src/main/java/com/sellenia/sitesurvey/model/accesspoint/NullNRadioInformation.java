package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.wifi.UnknownChannel;

/**
 * Stands for a measurement that carried no 802.11n information.
 */
public class NullNRadioInformation extends NRadioInformation {

  public static final NullNRadioInformation INSTANCE = new NullNRadioInformation();

  private NullNRadioInformation() {
    super(false, false, false, false, UnknownChannel.INSTANCE, 0);
  }

  @Override
  public boolean isNull() {
    return true;
  }

  @Override
  public boolean containsNRadioInformation() {
    return false;
  }

  @Override
  public String toString() {
    return "NullNRadioInformation";
  }
}
