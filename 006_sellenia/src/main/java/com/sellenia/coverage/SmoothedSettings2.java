/*
 * Adds a smoothed flag to ConfigurableBase. The flag is read from the smoothed child after the
 * base configuration has been applied, and falls back to its current value, true by default.
 */
package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class SmoothedSettings2 extends ConfigurableBase {

	boolean smoothed = true;

	public SmoothedSettings2() {
	}

	@Override
	public void configure(Configuration conf) throws ConfigurationException {
		super.configure(conf);
		Configuration smoothedConf = conf.getChild("smoothed");
		smoothed = smoothedConf.getValueAsBoolean(smoothed);
	}

}
