/*
 * Avalon-configurable bundle of rail and zone partition limits, fill ratios, tuning switches and a
 * debug directory. Each field starts from the default shown and may be overwritten by configure.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class ZonePartitionConfig implements Configurable {

  public float minRailWidth = 1.5f;
  public float maxRailWidth = 2.5f;
  public float maxRailPartLength = 2.0f;
  public float minRailPartLength = 1.0f;
  public float minZonePartArea = 1.0f;
  /**
   * 625 square units, a 25 by 25 area.
   */
  public float maxZonePartArea = 25.0f * 25.0f;
  public int zonePartCountLimit = 2000;
  public int maxZonePartCount = 10000;
  public float minZoneFill = 0.1f;
  public float minRailFill = 0.1f;
  public float minScansPerRailFill = 3.0f;
  public float minScansPerZonePart = 3.0f;
  public float edgeGrowth = 1.5f;
  /**
   * Null by default, and stays null when the debugDirectory child has no value.
   */
  public String debugDirectory = null;
  public boolean tuneRailWidth = false;
  public boolean tuneRailPartSize = false;
  public boolean tuneZonePartSize = true;

  /**
   * Each setting is read from a child element of the same name. Avalon's getChild returns an empty
   * child when the element is absent, and the default-taking getters return the current value when
   * the child is empty or does not parse. Partial configurations therefore keep the remaining
   * defaults.
   */
  public void configure(Configuration config) throws ConfigurationException {
    minRailWidth = config.getChild("minRailWidth").getValueAsFloat(minRailWidth);
    maxRailWidth = config.getChild("maxRailWidth").getValueAsFloat(maxRailWidth);
    minRailPartLength = config.getChild("minRailPartLength").getValueAsFloat(minRailPartLength);
    maxRailPartLength = config.getChild("maxRailPartLength").getValueAsFloat(maxRailPartLength);
    minZonePartArea = config.getChild("minZonePartArea").getValueAsFloat(minZonePartArea);
    maxZonePartArea = config.getChild("maxZonePartArea").getValueAsFloat(maxZonePartArea);
    zonePartCountLimit = config.getChild("zonePartCountLimit").getValueAsInteger(zonePartCountLimit);
    maxZonePartCount = config.getChild("maxZonePartCount").getValueAsInteger(maxZonePartCount);
    minRailFill = config.getChild("minRailFill").getValueAsFloat(minRailFill);
    minZoneFill = config.getChild("minZoneFill").getValueAsFloat(minZoneFill);
    minScansPerRailFill = config.getChild("minScansPerRailFill").getValueAsFloat(minScansPerRailFill);
    minScansPerZonePart = config.getChild("minScansPerZonePart").getValueAsFloat(minScansPerZonePart);
    edgeGrowth = config.getChild("edgeGrowth").getValueAsFloat(edgeGrowth);
    debugDirectory = config.getChild("debugDirectory").getValue(debugDirectory);
    tuneRailWidth = config.getChild("tuneRailWidth").getValueAsBoolean(tuneRailWidth);
    tuneRailPartSize = config.getChild("tuneRailPartSize").getValueAsBoolean(tuneRailPartSize);
    tuneZonePartSize = config.getChild("tuneZonePartSize").getValueAsBoolean(tuneZonePartSize);
  }

}
