/*
 * Registers itself with the object factory service as the default
 * "StopPointReportGenerator_ZoneStopTime" factory and builds ZoneTimeReport generators. Each
 * generator is built from a RadioMapSetup filled from reportConfig and is initialized with this
 * factory's service. configure is empty, so reportConfig keeps the values RadioMapSetup's
 * constructor gives it.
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
 * Object factory that creates stop point report generators.
 */
public class StopPointReportGeneratorFactory implements ObjectFactory,
        Initializable, Configurable, Serviceable {
    protected ObjectFactoryService objectFactoryService;

    /**
     * Configuration object for creating a new report generator
     */
    protected RadioMapSetup reportConfig = new RadioMapSetup();

    public StopPointReportGeneratorFactory() {
    }

    public StopPointReportGeneratorFactory(
            ObjectFactoryService objectFactoryService) {
        this.objectFactoryService = objectFactoryService;

        // Requires a non-null factory service. After the no-argument constructor, service must run
        // before initialize.
        initialize();
    }

    /**
     * @see org.apache.avalon.framework.service.Serviceable#service(org.apache.avalon.framework.service.ServiceManager)
     */
    public void service(ServiceManager manager) throws ServiceException {
        // Looks up the factory service by its ROLE; a failed lookup surfaces as ServiceException.
        this.objectFactoryService = (ObjectFactoryService) manager
                .lookup(ObjectFactoryService.ROLE);
    }

    /**
     * @see org.apache.avalon.framework.activity.Initializable#initialize()
     */
    public void initialize() {
        objectFactoryService.register(
                "StopPointReportGenerator_ZoneStopTime", "default",
                this);
    }

    /**
     * Creates a new stop point report generator.
     */
    public Object createObject(String storageName) {
        // storageName is not used. Each call builds a fresh RadioMapSetup, fills it from
        // reportConfig through copy and hands the result to a new ZoneTimeReport.
        ZoneTimeReport generator = new ZoneTimeReport(
                (RadioMapSetup) new RadioMapSetup().copy(reportConfig));
        // The generator is initialized with this factory's service before it is returned.
        generator.initialize(objectFactoryService);

        return generator;
    }

    /**
     * @see org.apache.avalon.framework.configuration.Configurable#configure(org.apache.avalon.framework.configuration.Configuration)
     */
    public void configure(Configuration conf) throws ConfigurationException {
    }
}
