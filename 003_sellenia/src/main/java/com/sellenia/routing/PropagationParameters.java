/*
 * Groups distance, step, threshold, tolerance and sample-limit settings with fixed defaults, such
 * as minimum distance 1.0 and maximum distance 3.0, readable within the package.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class PropagationParameters {
    
	double minDistance = 1.0;
	double maxDistance = 3.0;
	double stepDistance = 1.5;
	double threshold = 0.2;
	double tolerance = 0.1;
	int maxSamples = 50;
	
	public void configure(Configuration config) throws ConfigurationException {
		
	}



}
