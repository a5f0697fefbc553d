/*
 * Avalon component that registers itself with the object factory service as the "simple"
 * DisableRadiosAlgorithm and gives out a new planner on each createObject call, whatever name is
 * passed. Under the container, service must run before initialize, because initialize registers
 * with the service that service looked up. The one-argument constructor does both steps at once.
 */
package com.sellenia.walldetection;

import com.sellenia.factory.ObjectFactory;
import com.sellenia.factory.ObjectFactoryService;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;

public class DisableRadiosPlannerFactory implements ObjectFactory, Initializable, Configurable, Serviceable {
    protected ObjectFactoryService objectFactoryService;

    public DisableRadiosPlannerFactory() {}

    public DisableRadiosPlannerFactory(ObjectFactoryService objectFactoryService) {
        this.objectFactoryService = objectFactoryService;
        this.initialize();
    }

    public void service(ServiceManager serviceManager) throws ServiceException {
        this.objectFactoryService = (ObjectFactoryService)serviceManager.lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        this.objectFactoryService.register("DisableRadiosAlgorithm", "simple", this);
    }

    /**
     * The name argument is not read, so every request yields a fresh planner with the default
     * settings.
     */
    public Object createObject(String name) {
        return new DisableRadiosPlannerImpl();
    }

    public void configure(Configuration config) throws ConfigurationException {}
}
