/*
 * Avalon component that registers itself with the object factory service as
 * "ContinuousTopologyBuilder", variant "default", and builds a new ContinuousTopologyBuilder on
 * each createObject call, whatever type is asked for. The no-arg constructor relies on the
 * container calling service before initialize. The other constructor takes the service and
 * registers at once. configure reads nothing.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactory;
import com.sellenia.factory.ObjectFactoryService;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;

public class ContinuousTopologyBuilderFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

    protected ObjectFactoryService factoryService;
    
    
    public ContinuousTopologyBuilderFactory() {}
    
    public ContinuousTopologyBuilderFactory(final ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        this.initialize();
    }
    
    public void service(ServiceManager serviceManager) throws ServiceException {
        factoryService = (ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);
    }
    
    /**
     * Throws NullPointerException if factoryService is still null, as when the no-arg constructor
     * was used and service has not run.
     */
    public void initialize() {
        factoryService.register("ContinuousTopologyBuilder", "default", this);
    }
    
    public Object createObject(String algorithmType) {
        return new ContinuousTopologyBuilder();
    }
    
    public void configure(final Configuration configuration) throws ConfigurationException {
        
    }
}
