/*
 * Registers itself with the object factory service under type DiscreteTopologyVisualizer/Details
 * and name default, and returns a new BinaryTopologyBuilder on each createObject call, whatever
 * type name is passed. The one-argument constructor registers immediately. The no-argument path
 * needs service to run before initialize, because initialize uses factoryService. configure
 * ignores its input.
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

public class DiscreteTopologyDetailsFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

    protected ObjectFactoryService factoryService;

    public DiscreteTopologyDetailsFactory() {
    }

    public DiscreteTopologyDetailsFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        initialize();
    }

    public void service(ServiceManager manager) throws ServiceException {
        this.factoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);

    }

    public void initialize() {
        this.factoryService.register("DiscreteTopologyVisualizer/Details", "default", this);
    }

    public Object createObject(String objectTypeName) {
        return new BinaryTopologyBuilder();
    }

    public void configure(Configuration config) throws ConfigurationException {
    	// NOP  
    }
}
