/*
 * Reads capacity settings: the share of medium usage held in reserve and whether totals are shown
 * in the map.
 */
package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class ReservedCapacityConfig extends ConfigurableBase {

	  boolean showTotalInMap = true;
  private float reservedShare = 0.2f;

  @Override
  public void configure(Configuration config) throws ConfigurationException {
    super.configure(config);
    Configuration cap = config.getChild("capacity");
    // Each read uses the current value as its fallback, so missing children leave 0.2 and true.
    reservedShare = cap.getChild("reservedMediumUsageShare").getValueAsFloat(reservedShare);
    showTotalInMap = cap.getChild("numberOfApplications").getChild("showTotalInMap").getValueAsBoolean(showTotalInMap);
  }

  public double getReservedMediumUsageShare() {
    // Only [0, 1) is accepted: 0.35 is returned as it is, while 1.0, -0.1 or NaN log a warning and
    // give 0.
    if(0 <= reservedShare && reservedShare < 1) return reservedShare;
    else {
      ApplicationCountCalculator.capacityLogger.warn("reservedMediumUsageShare should be between 0 and 1");
      return 0;
    }
  }

}
