/*
 * Object factory that registers itself with an ObjectFactoryService under "greenFieldSupported"
 * and "default". It produces GreenFieldSupportedVisualization instances that share its current
 * settings. In the Avalon lifecycle, service must supply the factory service before initialize
 * registers; the one-argument constructor does both steps at once. configure replaces the settings
 * object, so visualizations created earlier keep the old settings while later ones get the new.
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

public class GreenFieldSupportedFactory implements ObjectFactory, Initializable,
        Configurable, Serviceable {

    private SmoothedSettings2 settings = new SmoothedSettings2();
    private ObjectFactoryService factoryService;

    /**
     * Constructor for the GreenFieldSupportedFactory object
     */
    public GreenFieldSupportedFactory() {
    }

    /**
     * Constructor for the GreenFieldSupportedFactory object; registers itself
     * with the given factory service.
     */
    public GreenFieldSupportedFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        // Registers immediately, so the service must be non-null; the no-argument path waits for
        // service and initialize instead.
        initialize();
    }

    public void service(ServiceManager manager) throws ServiceException {
        factoryService = (ObjectFactoryService) manager
                .lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        factoryService.register("greenFieldSupported",
                "default", this);
    }

    public Object createObject(String name) {
        // The requested name is ignored; each call builds a new visualization around the same
        // settings instance.
        return new GreenFieldSupportedVisualization(settings);
    }

    public void configure(Configuration configuration)
            throws ConfigurationException {
        // A fresh object is configured instead of updating the existing one, which leaves already
        // created visualizations untouched.
        settings = new SmoothedSettings2();
        settings.configure(configuration);
    }

}
