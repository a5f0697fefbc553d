package com.sellenia.rssinormalization;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Normalization curves and which card models use which curve, with the version of the data.
 */
public class RssiNormalizationData {

  private final int versionMajor;
  private final int versionMinor;
  private final Map<String, RssiNormalization> normalizations = new LinkedHashMap<String, RssiNormalization>();
  private final Map<DeviceIdentification, String> deviceFunctions = new LinkedHashMap<DeviceIdentification, String>();

  public RssiNormalizationData(int versionMajor, int versionMinor) {
    this.versionMajor = versionMajor;
    this.versionMinor = versionMinor;
  }

  public int getVersionMajor() {
    return versionMajor;
  }

  public int getVersionMinor() {
    return versionMinor;
  }

  public void addNormalization(RssiNormalization normalization) {
    normalizations.put(normalization.getName(), normalization);
  }

  /**
   * Binds the card model to the curve of the name.
   */
  public void addDevice(DeviceIdentification device, String functionName) {
    deviceFunctions.put(device, functionName);
  }

  public Collection<String> getRSSINormalizationFunctionNames() {
    return new ArrayList<String>(normalizations.keySet());
  }

  public RssiNormalization getRSSINormalization(String name) {
    return normalizations.get(name);
  }

  public List<DeviceIdentification> getDevices() {
    return new ArrayList<DeviceIdentification>(deviceFunctions.keySet());
  }

  /**
   * The curve of the card model: an exact match first, then one with the same vendor and chipset
   * (any revision), then one with the same vendor and no chipset given. Null when none fits.
   */
  public RssiNormalization findNormalization(DeviceIdentification device) {
    String name = deviceFunctions.get(device);
    if (name == null) {
      name = deviceFunctions.get(new DeviceIdentification(device.getVendor(), device.getChipset(), ""));
    }
    if (name == null) {
      for (Map.Entry<DeviceIdentification, String> entry : deviceFunctions.entrySet()) {
        DeviceIdentification each = entry.getKey();
        if (each.getVendor().equalsIgnoreCase(device.getVendor())
            && each.getChipset().equalsIgnoreCase(device.getChipset())) {
          name = entry.getValue();
          break;
        }
      }
    }
    if (name == null) {
      name = deviceFunctions.get(new DeviceIdentification(device.getVendor(), "", ""));
    }
    return name == null ? null : normalizations.get(name);
  }
}
