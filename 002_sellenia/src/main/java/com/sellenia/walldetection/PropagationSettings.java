/*
 * Holds the attenuation scale, 1.0 unless changed, that RadioPropagationManager copies when it is
 * constructed.
 */
package com.sellenia.walldetection;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

class PropagationSettings 
{
	public double scale = 1.0;

	public void load(Configuration obstacle) 
		throws ConfigurationException 
	{
		
	}

}
