/*
 * Registers itself with the factory service under RouteTargetMonitor/default and returns a new
 * time-window target monitor for each request. The service comes either from the container through
 * service, followed by initialize, or from the injection constructor, which sets it and registers
 * immediately. Calling initialize before the service is set throws a NullPointerException.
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

public class RouteTargetMonitorFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

    /*****************************************************************
     * Required APIs
     ****************************************************************/

    protected ObjectFactoryService factoryService;

    /*****************************************************************
     * Construction
     *****************************************************************/

    public RouteTargetMonitorFactory() {
    }

    /**
     * Injection constructor.
     */
    public RouteTargetMonitorFactory(ObjectFactoryService factoryService) {
        // This path needs no service call, but the given service must be non-null for the
        // registration below.
        this.factoryService = factoryService;

        initialize();
    }

    public void service(ServiceManager manager) throws ServiceException {
        // The service is looked up by its role; a failed lookup propagates as ServiceException.
        factoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
    }

    /**
     * (From Initializable) Register this factory with the factory service.
     */
    public void initialize() {
        factoryService.register("RouteTargetMonitor", "default", this);
    }

    /*****************************************************************
     * Creation
     *****************************************************************/
    public Object createObject(String targetName) {
        // The target name is not consulted, and no monitor is shared between calls.
        return new TimeWindowTargetMonitor();
    }

    /*****************************************************************
     * Configurable
     *****************************************************************/

    /**
     * This component has no configuration options.
     */
    public void configure(Configuration configuration) throws ConfigurationException {
    }

}
