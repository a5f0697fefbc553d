/*
 * Configuration holder that adds a posterior risk threshold to the base settings.
 */
package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Holds the posterior risk threshold read from the configuration.
 */
public class PosteriorRiskConfig2 extends ConfigurableBase{
  
  private float posteriorRiskThreshold = 0.2f;
  
  @Override
  public void configure(Configuration config) throws ConfigurationException {
    super.configure(config);
    // Avalon falls back to 0.2 when the child is missing or not a float, which matches the field's
    // default.
    posteriorRiskThreshold =
      config.getChild("posteriorRiskThreshold").getValueAsFloat(0.2f);
  }
  
  public float getPosteriorRiskThreshold(){
    return posteriorRiskThreshold;
  }

}
