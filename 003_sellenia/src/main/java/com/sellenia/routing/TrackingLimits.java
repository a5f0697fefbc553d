/*
 * Holds tracking thresholds, step limits and weighting divisors with built-in defaults, overwrites
 * them from configuration children of the same names, and logs every value at debug level. Calling
 * loadConfiguration before logSettings makes the log show the loaded values rather than the
 * defaults.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.log4j.Logger;

class TrackingLimits {

  float enterInLimit = 0.5f;

  float exitOutLimit = 0.5f;

  float obsOutStartLimit = 0.1f;

  float obsOutEndLimit = .2f;

  float obsOutExitLimit = 0.5f;

  float obsInStartLimit = .2f;

  float obsInEndLimit = .1f;

  /**
   * Both step limits are integers read with getValueAsInteger; every other setting is a float.
   */
  int obsOutStepsLimit = 5;

  private int obsInStepsLimit = 5;

  float weightStepsDivisor = 10f;

  float weightTimeDivisor = 2000f;

  float weightBornInContext = 500f;
  
  /**
   * Each field is read from the child element with its own name; a missing child leaves the
   * current value, so a second call keeps earlier values wherever the new configuration has no
   * entry.
   */
  public void loadConfiguration(Configuration c) throws ConfigurationException {
    enterInLimit = c.getChild("enterInLimit").getValueAsFloat(enterInLimit);
    exitOutLimit = c.getChild("exitOutLimit").getValueAsFloat(exitOutLimit);
    obsOutStartLimit = c.getChild("obsOutStartLimit").getValueAsFloat(obsOutStartLimit);
    obsOutEndLimit = c.getChild("obsOutEndLimit").getValueAsFloat(obsOutEndLimit);
    obsOutExitLimit = c.getChild("obsOutExitLimit").getValueAsFloat(obsOutExitLimit);
    obsInStartLimit = c.getChild("obsInStartLimit").getValueAsFloat(obsInStartLimit);
    obsInEndLimit = c.getChild("obsInEndLimit").getValueAsFloat(obsInEndLimit);
    obsOutStepsLimit = c.getChild("obsOutStepsLimit").getValueAsInteger(obsOutStepsLimit);
    obsInStepsLimit = c.getChild("obsInStepsLimit").getValueAsInteger(obsInStepsLimit);
    weightStepsDivisor = c.getChild("weightStepsDivisor").getValueAsFloat(weightStepsDivisor);
    weightTimeDivisor = c.getChild("weightTimeDivisor").getValueAsFloat(weightTimeDivisor);
    weightBornInContext = c.getChild("weightBornInContext").getValueAsFloat(weightBornInContext);
  }

  /**
   * Writes all twelve settings at debug level, one per line in declaration order; nothing is
   * output unless the logger has debug enabled.
   */
  public void logSettings(Logger log) {
    log.debug("enterInLimit:" + enterInLimit);
    log.debug("exitOutLimit:" + exitOutLimit);
    log.debug("obsOutStartLimit:" + obsOutStartLimit);
    log.debug("obsOutEndLimit:" + obsOutEndLimit);
    log.debug("obsOutExitLimit:" + obsOutExitLimit);
    log.debug("obsInStartLimit:" + obsInStartLimit);
    log.debug("obsInEndLimit:" + obsInEndLimit);
    log.debug("obsOutStepsLimit:" + obsOutStepsLimit);
    log.debug("obsInStepsLimit:" + obsInStepsLimit);
    log.debug("weightStepsDivisor:" + weightStepsDivisor);
    log.debug("weightTimeDivisor:" + weightTimeDivisor);
    log.debug("weightBornInContext:" + weightBornInContext);
  }

}
