/*
 * Reads three timing settings from an Avalon configuration, keeping the current values for missing
 * children, then rebuilds the two values derived from them.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class TimeWindowConfig implements Configurable {

  float timeDeviation = 1.5f;

  float timeRange = 30f;

  float lastValueTime = 1.0f;

  /**
   * Derived as timeRange times 1000, so the default 30 gives 30000.
   */
  long timeRangeMillis = (long)(timeRange * 1000);

  NormalDistribution timeDeviationFilter = new NormalDistribution(0, timeDeviation);

  public void configure(Configuration config) throws ConfigurationException {
    timeDeviation = config.getChild("timeDev").getValueAsFloat(timeDeviation);
    timeRange = config.getChild("timeRange").getValueAsFloat(timeRange);
    lastValueTime = config.getChild("lastValueTime").getValueAsFloat(lastValueTime);
    // The filter and the millisecond range are rebuilt here because the field initializers
    // computed them from the defaults only.
    timeDeviationFilter = new NormalDistribution(0,timeDeviation); 
    timeRangeMillis = (long)(timeRange * 1000);
  }
}
