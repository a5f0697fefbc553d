/*
 * Holds change-detector flags and thresholds. configure reads nothing, so enabled stays false and
 * the thresholds keep their defaults unless they are assigned directly.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

class SignalChangeDetectorSettings {

  public boolean enabled = false;

  double noiseFloorDbm = -90.0;
  double minConfidence = 0.6;

  public void configure(Configuration config) throws ConfigurationException {

  }
}
