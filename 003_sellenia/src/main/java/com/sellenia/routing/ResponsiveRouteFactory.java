/*
 * Object factory that registers itself with the ObjectFactoryService as the responsive
 * RouteManager and builds a RouteManagerImpl from its DefaultConfigurator on each request. Under
 * Avalon management, service supplies the factory service, configure replaces the settings and
 * initialize registers. The one-argument constructor sets the service and registers straight away.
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

/**
 * Simple ObjectFactory for route manager, registered as "responsive".
 */
public class ResponsiveRouteFactory implements ObjectFactory, Initializable, Configurable, Serviceable
{
    /** Factory service. */
    protected ObjectFactoryService factoryService;

    /** Settings holder, non-null. */
    protected DefaultConfigurator config;

    /** Apply defaults. */
    public ResponsiveRouteFactory()
    {
        this.config = new DefaultConfigurator();
    }

    /** Construct as ObjectFactory. */
    public ResponsiveRouteFactory(ObjectFactoryService owner)
    {
        this.config = new DefaultConfigurator();
        this.factoryService = owner;
        this.initialize();
    }

    /** Accept managed service. */
    public void service(ServiceManager arg0) throws ServiceException
    {
        this.factoryService = (ObjectFactoryService) arg0.lookup(ObjectFactoryService.ROLE);
    }

    /** Register with the factory service. */
    public void initialize()
    {
        // This needs factoryService, which the no-argument constructor leaves unset until
        // service() runs.
        this.factoryService.register("RouteManager", "responsive", this);
    }

    /** Return new route manager. */
    public Object createObject(String arg0)
    {
        // The argument is ignored, and every manager created gets the same configurator object.
        return new RouteManagerImpl(this.config);
    }

    /** Accept managed conf. */
    public void configure(Configuration conf) throws ConfigurationException
    {
        // Reading starts from a fresh DefaultConfigurator, so nothing from an earlier configure is
        // kept, while managers created before this call keep the old object.
        this.config = new DefaultConfigurator();
        this.config.configure(conf);
    }

}
