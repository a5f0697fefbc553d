/*
 * Registers itself with the object factory service under "maxThroughput" and "default", then
 * creates MaxThroughputOverlay instances that receive the factory service and the current
 * settings. Under a container, service supplies the factory service before initialize registers;
 * the one-argument constructor does both at once. The type argument does not change the result.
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

/**
 * Factory class for MaxThroughputOverlay.
 *
 */
public class MaxThroughputFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

    private DefaultSettings settings = new DefaultSettings();

    private ObjectFactoryService factoryService;

    public MaxThroughputFactory() {
    }

    public MaxThroughputFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        // Registration needs factoryService, so it is assigned first.
        initialize();
    }

    public void service(ServiceManager serviceManager) throws ServiceException {
        this.factoryService = (ObjectFactoryService)serviceManager.lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        factoryService.register("maxThroughput", "default", this);
    }

    public Object createObject(String type) {
        return new MaxThroughputOverlay(factoryService, settings);
    }

    public void configure(Configuration configuration) throws ConfigurationException {
        // A fresh settings object is configured, so overlays created earlier keep the settings
        // object they were given.
        settings = new DefaultSettings();
        settings.configure(configuration);
    }

}
