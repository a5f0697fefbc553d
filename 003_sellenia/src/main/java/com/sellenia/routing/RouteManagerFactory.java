/*
 * Registers itself with the object factory service under RouteManager and deep, and builds a new
 * DeepRouteManager on each request, passing the current settings. It supports two set-ups: a
 * container calls service, configure and initialize, while the one-argument constructor takes a
 * service directly and registers at once. initialize needs factoryService set, so service or that
 * constructor must run first.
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

public class RouteManagerFactory implements ObjectFactory, Initializable, Configurable, Serviceable {
    protected ObjectFactoryService factoryService;

    protected ConfigurableBase settings = new ConfigurableBase();

    public RouteManagerFactory() {
    }

    public RouteManagerFactory(ObjectFactoryService cachedFactoryService) {
        this.factoryService = cachedFactoryService;
        initialize();
    }


    public void service(ServiceManager serviceManager) throws ServiceException {
        factoryService = (ObjectFactoryService)serviceManager.lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        factoryService.register("RouteManager", "deep", this);
    }


    /**
     * typeName is ignored; each call returns a new DeepRouteManager.
     */
    public Object createObject(String typeName) {
        return new DeepRouteManager(settings);
    }

    public void configure(Configuration configuration)
            throws ConfigurationException {
        // A fresh settings object is built each time, so later createObject calls pass the newly
        // configured one.
        settings = new ConfigurableBase();
        settings.configure(configuration);
    }

}
