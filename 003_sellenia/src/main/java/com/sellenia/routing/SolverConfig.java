/*
 * Holds solver limits; maxIterations starts at 100000 and loadConfiguration leaves every field
 * unchanged.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

class SolverConfig {
	int maxIterations = 100000;
	
	public void loadConfiguration(Configuration config) throws ConfigurationException{
	}
	
}
