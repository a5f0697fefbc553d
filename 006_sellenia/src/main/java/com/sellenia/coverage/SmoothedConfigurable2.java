package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Module that reads an optional smoothing setting
 */
public class SmoothedConfigurable2 extends ConfigurableBase {

    /**
     * Used when the configuration gives no smoothed value.
     */
    boolean smoothedDefault = true;
    
    /**
     * The smoothed value read from the configuration.
     */
    boolean smoothed = smoothedDefault;
    
    /**
     * Create smoothing layer configurator
     */
    public SmoothedConfigurable2() {
        
    }
	
	/**
	 * Configures the module from the given configuration container, this
	 * method should be called by subclasses as the first step of configuration.
	 * 
	 * @param configuration
	 *            the configuration container
	 * 
	 * @throws ConfigurationException
	 *             if the configuration fails
	 */
	@Override
	public void configure(Configuration configuration) throws ConfigurationException {
        // Must come first, as the method contract above states.
        super.configure(configuration);
        
        Configuration smoothedConfig = configuration.getChild("smoothed");
        // With Avalon, a missing "smoothed" child yields an empty configuration, so
        // smoothedDefault (true) applies.
        smoothed = smoothedConfig.getValueAsBoolean(smoothedDefault);
        
	}
}
