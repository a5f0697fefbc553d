/*
 * Registers itself under SignalChangeDetector and default with the object factory service, and
 * answers every createObject call, whatever the type name, with a new HistogramCache built from
 * the current settings. A container calls service, configure and initialize; the one-argument
 * constructor instead takes a service and registers immediately. initialize requires
 * factoryService to be set first.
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

public class SignalChangeDetectorFactory implements ObjectFactory, Initializable, Configurable, Serviceable {
    protected ObjectFactoryService factoryService;

    protected SignalChangeDetectorSettings settings = new SignalChangeDetectorSettings();

    public SignalChangeDetectorFactory() {
    }

    public SignalChangeDetectorFactory(ObjectFactoryService cachedFactoryService) {
        this.factoryService = cachedFactoryService;
        initialize();
    }


    public void service(ServiceManager serviceManager) throws ServiceException {
        factoryService = (ObjectFactoryService)serviceManager.lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        factoryService.register("SignalChangeDetector", "default", this);
    }


    public Object createObject(String typeName) {
        return new HistogramCache(settings);
    }

    public void configure(Configuration configuration)
            throws ConfigurationException {

        // Each configure builds a new settings object rather than updating the old one, so only
        // caches created afterwards receive it.
        settings = new SignalChangeDetectorSettings();
        settings.configure(configuration);
    }

}
