package com.sellenia.sitesurvey.model.accesspoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.sellenia.sitesurvey.model.antenna.AntennaType;

/**
 * A product model of access point (vendor and model) with the radios it carries. Planning an
 * access point of a type places one simulated radio per radio type.
 */
public class AccessPointType {

  private final String vendorName;
  private final String model;
  private List<RadioType> radioTypes;

  public AccessPointType(String vendorName, String model, RadioType... radioTypes) {
    this.vendorName = vendorName == null ? "" : vendorName;
    this.model = model == null ? "" : model;
    this.radioTypes = Collections.unmodifiableList(new ArrayList<RadioType>(Arrays.asList(radioTypes)));
  }

  public String getVendorName() {
    return vendorName;
  }

  public String getModel() {
    return model;
  }

  public List<RadioType> getRadioTypes() {
    return radioTypes;
  }

  /**
   * Gives every radio of the type the antenna type, keeping band and stream count.
   */
  public void setAntennaType(AntennaType antennaType) {
    List<RadioType> changed = new ArrayList<RadioType>(radioTypes.size());
    for (RadioType each : radioTypes) {
      changed.add(new RadioType(each.getBand(), antennaType, each.getSpatialStreamCount()));
    }
    radioTypes = Collections.unmodifiableList(changed);
  }

  /**
   * New simulated radios, one per radio type, with the type's band and antenna.
   */
  public List<SimulatedAccessPoint> createRadios() {
    List<SimulatedAccessPoint> radios = new ArrayList<SimulatedAccessPoint>();
    for (RadioType each : radioTypes) {
      DefaultSimulatedAccessPoint radio = new DefaultSimulatedAccessPoint();
      radio.setWlanBand(each.getBand());
      if (each.getAntennaType() != null) {
        radio.setAntenna(each.getAntennaType());
      }
      if (each.getSpatialStreamCount() > 0) {
        radio.setSpatialStreamCount(each.getSpatialStreamCount());
      }
      radios.add(radio);
    }
    return radios;
  }

  @Override
  public String toString() {
    if (model.length() == 0) {
      return vendorName;
    }
    return vendorName + " " + model;
  }
}
