/*
 * Sets timeWindow from the value of the timeWindow child, keeping the current value, 1000 at
 * first, when that child gives none.
 */
package com.sellenia.routing;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;

public class TimeWindowConfig2 implements Configurable  {
	long timeWindow = 1000;
			
	public void configure(Configuration config) {
		Configuration c = config.getChild( "timeWindow" );
		timeWindow = c.getValueAsLong( timeWindow );
	}
}
