package com.sellenia.routing;

import com.sellenia.math.weight.ExponentialWeightFunction;
import com.sellenia.util.text.PrintStreamPool;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.log4j.Logger;

public class PositioningSettings
{

  /** delete time series after each request */
  boolean resetAfterRequest = false;
  /** halfing time of signals in the time series */
  float beliefHalfLife = 3.0f;
  /**
   * The default time in history for which a location should be
   * estimated.
   */
  long timeOfInterest = 0;
  /** minimal number of signals in time series before a location can be determined */
  int minSignalCount = 1;
  /** maximum number of scans in the scan history */
  int maxScanHistory = 5;


  /**
   * The config settings for the time series used for determining the belief.
   */
  TimeWindowConfig seriesConfig = new TimeWindowConfig();

  /**
   * The output directory for debugging. Null if not to be used.
   */
  String vectorDebugDir = null;

  PrintStreamPool debugPools = null;

  /**
   * Built from the default half-life. configure rebuilds it, since it does not follow later
   * changes to beliefHalfLife.
   */
  ExponentialWeightFunction weightFunction = new ExponentialWeightFunction(
    0.0d, 0.5, beliefHalfLife);


  public void configure(Configuration config) throws ConfigurationException
  {
    // A missing child keeps the current field value as its default.
    resetAfterRequest = config.getChild("resetTimeSeriesAfterEveryRequest")
      .getValueAsBoolean(resetAfterRequest);
    minSignalCount = config.getChild("minSignalCount").getValueAsInteger(
      minSignalCount);
    maxScanHistory = config.getChild("maxScanHistory").getValueAsInteger(
      maxScanHistory);
    beliefHalfLife = config.getChild("signalBeliefHalfingTime").getValueAsFloat(
      beliefHalfLife);
    timeOfInterest = config.getChild("defaultTimeOfInterest").getValueAsLong(
      timeOfInterest);
    vectorDebugDir = config.getChild("vectorDebugDir").getValue(
      vectorDebugDir);
    // The debug stream pool exists only when vectorDebugDir is configured; otherwise debugPools
    // stays null.
    if (vectorDebugDir != null)
    {
      debugPools = new PrintStreamPool(vectorDebugDir);
    }
    seriesConfig.configure(config);

    weightFunction = new ExponentialWeightFunction(0.0d, 0.5,
      beliefHalfLife);
  }

  /**
   * Only the signal count and scan history limits are logged.
   */
  public void logSettings(Logger logger)
  {
    logger.debug("minSignalCount = "+minSignalCount);
    logger.debug("maxScanHistory = "+maxScanHistory);
  }
}
