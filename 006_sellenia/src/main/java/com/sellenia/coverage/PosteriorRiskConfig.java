/*
 * Adds a posterior risk threshold to the base settings, read from the "posteriorRiskThreshold"
 * child as a float.
 */
package com.sellenia.coverage;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class PosteriorRiskConfig extends ConfigurableBase {

    private float posteriorRiskThreshold = 0.2f;
    
    
    public PosteriorRiskConfig() {
        // nop
    }

    
    public void configure(Configuration conf) throws ConfigurationException {
        super.configure(conf);

        // An absent element yields 0.2, matching the field default, so an unconfigured instance
        // and one configured without the element agree.
        posteriorRiskThreshold = conf.getChild("posteriorRiskThreshold").getValueAsFloat(0.2f);
    }


    public float getPosteriorRiskThreshold() {
        return posteriorRiskThreshold;
    }
    

}
