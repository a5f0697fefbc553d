/*
 * Factory that registers itself with the object factory service under the
 * "DiscreteTopologyVisualizer/Overview" role and returns a new GeometryAreaConverter on each
 * request. Under a container, service must supply the factory service before initialize registers
 * through it. The one-argument constructor does both steps at once.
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

public class OverviewVisualizerFactory implements ObjectFactory,
													Initializable,
													Configurable,
													Serviceable {
    
    protected ObjectFactoryService factoryService;
    
    /**
     * factoryService stays null until service is called.
     */
    public OverviewVisualizerFactory() {
    }
    
    public OverviewVisualizerFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        initialize();
    }

    public void service(ServiceManager serviceManager) throws ServiceException {
       this.factoryService = (ObjectFactoryService)serviceManager.lookup(
                                       ObjectFactoryService.ROLE);
    }

    public void initialize() {
        this.factoryService.register("DiscreteTopologyVisualizer/Overview",
                                     "default", this);
    }
    
    /**
     * The role name is ignored, so every call yields a new converter.
     */
    public Object createObject(String roleName) {
        return new GeometryAreaConverter();
    }

    /**
     * Configuration is accepted and ignored.
     */
    public void configure(Configuration configuration) throws ConfigurationException {

    }
}
