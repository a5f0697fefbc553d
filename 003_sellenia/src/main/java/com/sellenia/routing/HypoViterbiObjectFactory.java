/*
 * Avalon component that registers itself as the "hypoviterbi" implementation of
 * ReadOnlyRouteManager and creates a HypothesisRouteManager on each request. The container calls
 * service to obtain the ObjectFactoryService, configure to load settings and initialize to
 * register. The second constructor does the service and registration steps directly.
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

public class HypoViterbiObjectFactory 
implements ObjectFactory, Initializable, Configurable, Serviceable {

    protected ObjectFactoryService objectFactoryService;    
    /**
     * Holds default settings until configure runs; configure swaps in a new instance, so managers
     * created earlier keep the settings object they were given.
     */
    protected HypoViterbiFactorySetup settings = new HypoViterbiFactorySetup ();
    
    public HypoViterbiObjectFactory() {
    }

    public HypoViterbiObjectFactory(ObjectFactoryService service) {
        this.objectFactoryService = service;
        initialize();
    }
    
    public void service(ServiceManager manager) throws ServiceException {
        objectFactoryService = 
            (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);        
    }

    public void initialize() {
        objectFactoryService.register("ReadOnlyRouteManager", "hypoviterbi", this);          
    }

    public Object createObject(String uniqueId) { 
        // uniqueId is not used; each call returns a distinct manager sharing the current settings
        // object.
        HypothesisRouteManager manager =  new HypothesisRouteManager(settings);
        manager.setObjectFactoryService(objectFactoryService);
        return manager;              
    }

    public void configure(Configuration configuration) throws ConfigurationException {
        settings = new HypoViterbiFactorySetup ();
        settings.loadConfiguration(configuration);
    }
}
