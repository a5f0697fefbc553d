/*
 * Registers itself with the factory service under "networkRequirements" with mode "default" and
 * produces NetworkRequirementsVisualization objects from its current options. Container use calls
 * service before initialize; the one-argument constructor sets the service and registers at once.
 * configure replaces the options object, so objects created earlier keep the options object they
 * were given. createObject ignores the mode.
 */
package com.sellenia.coverage;

import com.sellenia.factory.ObjectFactory;
import com.sellenia.factory.ObjectFactoryService;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;

public class NetworkRequirementsFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

    private BasicSettings options = new BasicSettings();
    
    private ObjectFactoryService factoryService;
    
    
    public NetworkRequirementsFactory() {
        // empty
    }


    public NetworkRequirementsFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        initialize();
    }

    
    public void service(ServiceManager serviceManager) throws ServiceException {
        factoryService = (ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);
    }

    
    public void initialize() {
        // factoryService must be set before this runs; after the no-argument constructor without
        // service, the call throws a NullPointerException.
        factoryService.register("networkRequirements", "default", this);
    }
    
    
    public Object createObject(String mode) {
        return new NetworkRequirementsVisualization(options);
    }


    public void configure(Configuration conf) throws ConfigurationException {
        // A fresh object is configured, so no settings carry over from an earlier configure call.
        options = new BasicSettings();
        options.configure(conf);        
    }

    
}
