/*
 * Holds navigation settings read from an Avalon configuration. navigationDistance comes from its
 * child element and keeps 10 when that element has no value, and a SensorConfig is built from the
 * same configuration.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Structure for holding the current navigation settings.
 */
public class NavigationConfig {

  private float navigationDistance = 10;

  private SensorConfig navigationConfig;

  public void configure(Configuration config) throws ConfigurationException {
    navigationDistance = config.getChild("navigationDistance").getValueAsFloat(navigationDistance);
    navigationConfig = new SensorConfig(config);
  }
}
