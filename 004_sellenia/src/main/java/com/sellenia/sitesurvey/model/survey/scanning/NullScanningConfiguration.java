package com.sellenia.sitesurvey.model.survey.scanning;

import java.util.Collections;

import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.regulatorydomain.NullRegulatoryDomain;

/**
 * The scanning configuration of a recording for which none was stored: no channels, no bands, no
 * regulatory domain and no wait time.
 */
public class NullScanningConfiguration extends ScanningConfiguration {

  public static final NullScanningConfiguration INSTANCE = new NullScanningConfiguration();

  private NullScanningConfiguration() {
    super(0, ChannelSet.EMPTY, Collections.<WlanBand>emptySet(), NullRegulatoryDomain.INSTANCE);
  }

  @Override
  public boolean isUnknown() {
    return true;
  }
}
