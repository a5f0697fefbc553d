/*
 * Holds the route-generation time window in milliseconds, default 60000, read from
 * algorithm/routeGeneration/timeWindowMs and exposed as a parameter ranging from 1 to
 * Integer.MAX_VALUE.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.AbstractObjectFactorySetup;
import com.sellenia.factory.setup.ObjectFactorySetup;

import java.util.ArrayList;
import java.util.List;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

class RouteGenerationSetup extends AbstractObjectFactorySetup 
implements ObjectFactorySetup {

    int timeWindowMs = 60000;
    
    public void loadConfiguration(Configuration configuration)
            throws ConfigurationException {
        Configuration algoSettings = configuration.getChild("algorithm");
        Configuration settings = algoSettings.getChild("routeGeneration");
        if (settings != null) {
            // When the element is absent or not an integer, the current value is kept, so a reload
            // without it leaves the previous window in place.
            timeWindowMs = 
                settings.getChild("timeWindowMs").getValueAsInteger(timeWindowMs);
            if (RouteDispatcher.LOG.isDebugEnabled()) {
                RouteDispatcher.LOG.debug("timeWindowMs:" + timeWindowMs);
            }
        }
    }
    
    @Override
    public List getParameters() {
        ArrayList list = new ArrayList(1);
        list.add(new ProxyIntegerParameter(this, "timeWindowMs", 1, Integer.MAX_VALUE));
        return list;
    }
}
