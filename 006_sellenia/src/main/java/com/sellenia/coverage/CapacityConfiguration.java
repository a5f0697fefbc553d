/*
 * Reads the share of medium usage to hold in reserve from the capacity section of an Avalon
 * configuration. The getter returns it only when it lies in a valid range.
 */
package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class CapacityConfiguration 
	extends ConfigurableBase {
	
	/**
	 * Default 0.2, kept when the configuration has no capacity/reservedMediumUsageShare element.
	 */
	private float reservedMediumUsageShare = 0.2f;
	
	public void configure( Configuration conf) throws ConfigurationException {
		super.configure(conf);
		this.reservedMediumUsageShare = conf.getChild( "capacity").getChild( "reservedMediumUsageShare").getValueAsFloat( this.reservedMediumUsageShare);
	}
	
	/**
	 * Accepts values in [0, 1); anything else, such as 1.0 or -0.1, logs a warning on every call
	 * and yields 0.0 instead.
	 */
	public double getReservedMediumUsageShare() {
		if( this.reservedMediumUsageShare >= 0.0 && this.reservedMediumUsageShare < 1.0) {
			return this.reservedMediumUsageShare;
		} else {
			AbstractMediumUsageVisualization.capacityLogger.warn( "reservedMediumUsageShare should be between 0 and 1");
			return 0.0;
		}
		
	}
	

}
