/*
 * Holds a posterior risk threshold, 0.2 by default. configure applies the base settings first,
 * then reads the "posteriorRiskThreshold" child as a float and keeps the current value when it is
 * missing.
 */
package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class PosteriorRiskSettings extends ConfigurableBase {

    private float posteriorRiskThreshold = 0.2F;

	public PosteriorRiskSettings() {
    }

	@Override
	public void configure(Configuration configuration)
			throws ConfigurationException {
		super.configure(configuration);
		posteriorRiskThreshold = configuration.getChild("posteriorRiskThreshold").getValueAsFloat( posteriorRiskThreshold );
	}
	
}
