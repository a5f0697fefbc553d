/*
 * Registers itself with the object factory service under "MapAccuracy" and "default", then creates
 * MapAccuracyEstimator instances that share the current settings object. Under a container,
 * service must supply the factory service before initialize registers; the one-argument
 * constructor does both steps at once. The type argument does not affect what is created.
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

public class MapAccuracyFactory implements ObjectFactory, Initializable,
        Configurable, Serviceable {

    private BaseConfigurableVisualization settings = new BaseConfigurableVisualization();

    private ObjectFactoryService factoryService;

    public MapAccuracyFactory() {
    }

    public MapAccuracyFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        // Registration needs factoryService, so it is assigned first.
        initialize();
    }

    public void service(ServiceManager serviceManager) throws ServiceException {
        this.factoryService = (ObjectFactoryService) serviceManager
                .lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        factoryService.register("MapAccuracy", "default", this);
    }

    public Object createObject(String type) {
        return new MapAccuracyEstimator(settings);
    }

    public void configure(Configuration configuration)
            throws ConfigurationException {
        // A fresh settings object is configured, so estimators created earlier keep the settings
        // object they were given.
        settings = new BaseConfigurableVisualization();
        settings.configure(configuration);
    }

}
