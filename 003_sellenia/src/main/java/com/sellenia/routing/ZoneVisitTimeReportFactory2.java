/*
 * Avalon component registered under RouteReportGenerator_ZoneVisitTime, default. Each request
 * yields a ZoneVisitTimeReport2 built from its own ZoneColorParameters, filled by copy from the
 * factory's set, and initialized with the factory service. Under a container, service must precede
 * initialize; the one-argument constructor performs both itself.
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

public class ZoneVisitTimeReportFactory2 implements ObjectFactory,
        Initializable, Configurable, Serviceable {
    protected ObjectFactoryService factoryService;
    protected ZoneColorParameters parameters = new ZoneColorParameters();

    public ZoneVisitTimeReportFactory2() {
    }

    public ZoneVisitTimeReportFactory2(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        initialize();
    }

    public void service(ServiceManager serviceManager) throws ServiceException {
        factoryService = (ObjectFactoryService) serviceManager.lookup(
                ObjectFactoryService.ROLE);
    }

    public void initialize() {
        factoryService.register("RouteReportGenerator_ZoneVisitTime", "default",
                this);
    }

    /**
     * A new ZoneColorParameters is filled from the factory's set and given to the report, so the
     * report never holds the factory's own instance.
     */
    public Object createObject(String type) {
        ZoneVisitTimeReport2 component = new ZoneVisitTimeReport2(
                (ZoneColorParameters) (new ZoneColorParameters()).copy(
                        parameters));
        component.initialize(factoryService);
        return component;
    }

    /**
     * Nothing is read, so the factory's parameters keep their defaults.
     */
    public void configure(Configuration configuration)
            throws ConfigurationException {
    }
}
