/*
 * Contract for objects that set up their logging under a given parent logger.
 */
package com.sellenia.routing;

import org.apache.log4j.Logger;

public interface LoggerConfigurable
{
	
	void configureLogger(Logger parent);
	
}
