/*
 * Avalon component that registers itself with the object factory service under the type
 * DiscreteTopologyBuilder and the name default. It hands out a new DiscreteTopologyBuilder per
 * request. Under a container, service must run before initialize so that factoryService is set.
 * The one-argument constructor supplies the service and registers in one step.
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

public class DiscreteTopologyBuilderFactory implements ObjectFactory,
        Initializable, Configurable, Serviceable {
    protected ObjectFactoryService factoryService;

    public DiscreteTopologyBuilderFactory() {
    }

    public DiscreteTopologyBuilderFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        initialize();
    }

    public void service(ServiceManager serviceManager) throws ServiceException {
        factoryService = (ObjectFactoryService) serviceManager.lookup(
                ObjectFactoryService.ROLE);
    }

    /**
     * Requires factoryService to be set; on an instance built with the no-argument constructor,
     * that means service must already have run.
     */
    public void initialize() {
        factoryService.register("DiscreteTopologyBuilder", "default", this);
    }

    /**
     * The type argument is ignored; each call returns a fresh builder.
     */
    public Object createObject(String type) {
        return new DiscreteTopologyBuilder();
    }

    /**
     * No settings are read, so configuration has no effect on the builders produced.
     */
    public void configure(Configuration configuration)
            throws ConfigurationException {
    }
}
