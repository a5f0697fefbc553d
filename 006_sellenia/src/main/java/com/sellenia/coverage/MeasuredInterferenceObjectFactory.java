/*
 * Avalon component that registers itself with the object factory service under
 * "measuredInterference" and "default", then builds an InterferenceVisualization from its current
 * settings for each request. In a container, service supplies the factory service, configure loads
 * the smoothed quantity settings and initialize registers. The second constructor does the wiring
 * and registration at once.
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

public class MeasuredInterferenceObjectFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

    private SmoothedQuantityConfiguration settings;
    private ObjectFactoryService factoryService;

    public MeasuredInterferenceObjectFactory() {
        settings = new SmoothedQuantityConfiguration();
    }

    public MeasuredInterferenceObjectFactory(ObjectFactoryService factoryService) {
        this.settings = new SmoothedQuantityConfiguration();
        this.factoryService = factoryService;
        this.initialize();
    }

    @Override
    public void service(ServiceManager serviceManager) throws ServiceException {
        this.factoryService = (ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);

    }

    @Override
    public void initialize() {
        // factoryService must be set first, by service or by the second constructor; otherwise it
        // is null and registration throws NullPointerException.
        factoryService.register("measuredInterference", "default", this);
    }

    @Override
    public Object createObject(String id) {
        // The id argument is ignored, so every request yields an InterferenceVisualization built
        // from the same settings instance.
        return new InterferenceVisualization(this.settings);
    }

    @Override
    public void configure(Configuration configuration) throws ConfigurationException {
        // A fresh settings object replaces the old one instead of updating it.
        this.settings = new SmoothedQuantityConfiguration();
        this.settings.configure(configuration);

    }

}
