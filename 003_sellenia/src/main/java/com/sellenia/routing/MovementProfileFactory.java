/*
 * Avalon factory that registers itself with the object factory service as
 * "RouteReportGenerator_MovementProfile", variant "default", and builds a MovementReport on each
 * createObject call, whatever type is asked for. The no-arg constructor relies on the container
 * calling service before initialize, which registers through factoryService. The other constructor
 * sets the service and registers at once. configure reads nothing, so profileTemplate keeps its
 * default ArrowParameters.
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

public class MovementProfileFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

    protected ObjectFactoryService factoryService;
    protected ArrowParameters profileTemplate = new ArrowParameters();
    
    public MovementProfileFactory() {}
    
    public MovementProfileFactory(final ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        this.initialize();
    }
    
    public void service(ServiceManager serviceManager) throws ServiceException {
        factoryService = (ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);
    }
    
    public void initialize() {
        factoryService.register("RouteReportGenerator_MovementProfile", "default", this);
    }
    
    public Object createObject(String algorithmType) {
        
        // Each report gets ArrowParameters produced by copy from the template and is initialized
        // with the factory service, which must already be set.
        final ArrowParameters parameters = (ArrowParameters) new ArrowParameters().copy(profileTemplate);
        
        final MovementReport result = new MovementReport(parameters);
        result.initialize(factoryService);
        
        return result;
    }

    public void configure(Configuration config) throws ConfigurationException {
    }
}
