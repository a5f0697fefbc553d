package com.sellenia.rssinormalization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Normalization data measured at one site laid over the generic data: the site's curves and card
 * bindings win, the generic ones fill in the rest. The version is that of the site data.
 */
public class SiteSpecificRssiNormalizationData extends RssiNormalizationData {

  private final RssiNormalizationData siteData;
  private final RssiNormalizationData genericData;

  public SiteSpecificRssiNormalizationData(RssiNormalizationData siteData, RssiNormalizationData genericData) {
    super(siteData.getVersionMajor(), siteData.getVersionMinor());
    this.siteData = siteData;
    this.genericData = genericData;
  }

  @Override
  public Collection<String> getRSSINormalizationFunctionNames() {
    Collection<String> names = new LinkedHashSet<String>(siteData.getRSSINormalizationFunctionNames());
    names.addAll(genericData.getRSSINormalizationFunctionNames());
    return names;
  }

  @Override
  public RssiNormalization getRSSINormalization(String name) {
    RssiNormalization normalization = siteData.getRSSINormalization(name);
    return normalization != null ? normalization : genericData.getRSSINormalization(name);
  }

  @Override
  public List<DeviceIdentification> getDevices() {
    Collection<DeviceIdentification> devices = new LinkedHashSet<DeviceIdentification>(siteData.getDevices());
    devices.addAll(genericData.getDevices());
    return new ArrayList<DeviceIdentification>(devices);
  }

  @Override
  public RssiNormalization findNormalization(DeviceIdentification device) {
    RssiNormalization normalization = siteData.findNormalization(device);
    return normalization != null ? normalization : genericData.findNormalization(device);
  }
}
