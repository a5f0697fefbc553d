/*
 * Holds tunable thresholds, step limits and weight divisors for evidence scoring, starting from
 * built-in defaults. loadConfiguration overwrites each field from the child element of the same
 * name, and logLimits writes every value at debug level under those names.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.log4j.Logger;

class EvidenceLimits {


  float enterInLimit = 0.8f;
  float exitOutLimit = 0.8f;

  float obsOutStartLimit = 0.1f;
  float obsOutEndLimit = 0.2f;
  float obsOutExitLimit = 0.8f;

  float obsInStartLimit = 0.2f;
  float obsInEndLimit = 0.1f;

  /**
   * Step limits are whole counts and are read with getValueAsInteger, unlike the float limits
   * around them.
   */
  int obsOutStepsLimit = 5;
  private int obsInStepsLimit = 5;

  float weightStepsDivisor = 10;
  float weightTimeDivisor = 2000;

  float weightBornInMap = 500.0f;

  /**
   * Each read passes the field's current value as its fallback, so a missing child leaves the
   * field as it was; calling this twice keeps values from the first call unless the second
   * overrides them.
   */
  public void loadConfiguration(Configuration algorithmConfig)
    throws ConfigurationException {

    enterInLimit = algorithmConfig.getChild("enterInLimit").getValueAsFloat(enterInLimit);
    exitOutLimit = algorithmConfig.getChild("exitOutLimit").getValueAsFloat(exitOutLimit);

    obsOutStartLimit = algorithmConfig.getChild("obsOutStartLimit").getValueAsFloat(obsOutStartLimit);
    obsOutEndLimit = algorithmConfig.getChild("obsOutEndLimit").getValueAsFloat(obsOutEndLimit);
    obsOutExitLimit = algorithmConfig.getChild("obsOutExitLimit").getValueAsFloat(obsOutExitLimit);

    obsInStartLimit = algorithmConfig.getChild("obsInStartLimit").getValueAsFloat(obsInStartLimit);
    obsInEndLimit = algorithmConfig.getChild("obsInEndLimit").getValueAsFloat(obsInEndLimit);

    obsOutStepsLimit = algorithmConfig.getChild("obsOutStepsLimit").getValueAsInteger(obsOutStepsLimit);
    obsInStepsLimit = algorithmConfig.getChild("obsInStepsLimit").getValueAsInteger(obsInStepsLimit);

    weightStepsDivisor = algorithmConfig.getChild("weightStepsDivisor").getValueAsFloat(weightStepsDivisor);
    weightTimeDivisor = algorithmConfig.getChild("weightTimeDivisor").getValueAsFloat(weightTimeDivisor);

    weightBornInMap = algorithmConfig.getChild("weightBornInMap").getValueAsFloat(weightBornInMap);
  }

  /**
   * Messages go out at debug level only, so they appear only when the logger has debug enabled.
   */
  public void logLimits(Logger logger) {

    logger.debug("enterInLimit:" + enterInLimit);
    logger.debug("exitOutLimit:" + exitOutLimit);
    logger.debug("obsOutStartLimit:" + obsOutStartLimit);
    logger.debug("obsOutEndLimit:" + obsOutEndLimit);
    logger.debug("obsOutExitLimit:" + obsOutExitLimit);
    logger.debug("obsInStartLimit:" + obsInStartLimit);
    logger.debug("obsInEndLimit:" + obsInEndLimit);
    logger.debug("obsOutStepsLimit:" + obsOutStepsLimit);
    logger.debug("obsInStepsLimit:" + obsInStepsLimit);
    logger.debug("weightStepsDivisor:" + weightStepsDivisor);
    logger.debug("weightTimeDivisor:" + weightTimeDivisor);
    logger.debug("weightBornInMap:" + weightBornInMap);
  }
}
