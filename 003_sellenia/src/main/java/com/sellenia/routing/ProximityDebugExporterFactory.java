/*
 * Avalon component that registers under ProximityAlgorithm, default. It creates
 * ProximityDebugExporter instances bound to the factory service. configure reads the
 * algorithm/proximity settings into a PropagationParameters object that is handed to each exporter
 * created afterwards. Under a container, service must precede initialize; the one-argument
 * constructor does both steps itself.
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

public class ProximityDebugExporterFactory implements ObjectFactory,
        Initializable, Configurable, Serviceable {
    protected ObjectFactoryService factoryService;
    /**
     * Starts with default parameters, so createObject works even if configure is never called.
     */
    protected PropagationParameters proximityParams = new PropagationParameters();

    public ProximityDebugExporterFactory() {
    }

    public ProximityDebugExporterFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        initialize();
    }

    public void service(ServiceManager serviceManager) throws ServiceException {
        factoryService = (ObjectFactoryService) serviceManager.lookup(
                ObjectFactoryService.ROLE);
    }

    public void initialize() {
        factoryService.register("ProximityAlgorithm", "default", this);
    }

    /**
     * Each exporter is given the factory's current parameter object and the factory service;
     * exporters made before a later configure keep the object they were given.
     */
    public Object createObject(String type) {
        ProximityDebugExporter component = new ProximityDebugExporter(
                proximityParams);
        component.bindObjectFactory(factoryService);
        return component;
    }

    /**
     * A fresh parameter object replaces the old one first, so settings from an earlier configure
     * do not carry over. If either child is missing, the defaults remain.
     */
    public void configure(Configuration configuration)
            throws ConfigurationException {
        proximityParams = new PropagationParameters();
        Configuration algorithm = configuration.getChild("algorithm");
        if (algorithm != null) {
            Configuration config = algorithm.getChild("proximity");
            if (config != null) {
                proximityParams.configure(config);
            }
        }
    }
}
