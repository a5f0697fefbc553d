/*
 * Avalon factory registered as "QuantityVectorizer", variant "timeSeries". Each createObject hands
 * the current tracking-profile map to a new SignalVectorizer, ignoring the requested name.
 * configure builds that map, so objects created before it runs receive an empty map.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactory;
import com.sellenia.factory.ObjectFactoryService;

import java.util.HashMap;
import java.util.Map;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;

public class TimeSeriesVectorizerFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

    protected ObjectFactoryService factoryService;
    
    private Map trackingProfiles = new HashMap();
    
    public TimeSeriesVectorizerFactory() {
    }
    
    public TimeSeriesVectorizerFactory(final ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        this.initialize();
    }
    
    public void service(final ServiceManager serviceManager) throws ServiceException {
        factoryService = (ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);
    }
    
    public void initialize() {
        factoryService.register("QuantityVectorizer", "timeSeries", this);
    }
    
    public Object createObject(String name) {
        return new SignalVectorizer(trackingProfiles);
    }
    
    public void configure(final Configuration configuration) throws ConfigurationException {
        
        // A new map is built rather than the old one cleared, so the map object given to
        // vectorizers created earlier is not changed by reconfiguration.
        trackingProfiles = new HashMap();
        
        // Avalon's getChild returns an empty configuration when the element is absent, so a
        // missing algorithm element yields no profiles.
        final Configuration algorithms = configuration.getChild("algorithm");
        final Configuration[] algs = algorithms.getChildren("trackingProfile");
        
        for (int i = 0; i < algs.length; i++) {
            
            final String algID = algs[i].getAttribute("name", "DEFAULT");
            
            final PositioningSettings ps = new PositioningSettings();
            ps.configure(algs[i]);
            
            // Each profile is stored under its all-lowercase and all-uppercase name, so "Fast"
            // becomes "fast" and "FAST" but not "Fast"; a later profile with the same name
            // replaces an earlier one, and unnamed profiles use "DEFAULT".
            trackingProfiles.put(algID.toLowerCase(), ps);
            trackingProfiles.put(algID.toUpperCase(), ps);
        }
    }
}
