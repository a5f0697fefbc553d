/*
 * Avalon-configurable holder of one integer setting, zeroEvidence, which defaults to -100 and
 * keeps that value when the zeroEvidence child is absent or unparsable.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class EvidenceConfig implements Configurable {

  int zeroEvidence = -100;

  public void configure(Configuration config) throws ConfigurationException {
    zeroEvidence = config.getChild("zeroEvidence").getValueAsInteger(zeroEvidence);
  }
}
