/*
 * Avalon component that registers itself with the object factory service under "StrongestAP" and
 * "default", then builds a StrongestAccessPointCalculator from its current settings for each
 * request. In a container, service supplies the factory service, configure loads settings and
 * initialize registers. The second constructor wires and registers at once.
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

public class StrongestApObjectFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

    private SmoothedConfigurable2 settings;
    private ObjectFactoryService factoryService;

    public StrongestApObjectFactory() {
        settings = new SmoothedConfigurable2();
    }

    public StrongestApObjectFactory(ObjectFactoryService factoryServiceService) {
        this.settings = new SmoothedConfigurable2();
        factoryService = factoryServiceService;
        initialize();
    }

    @Override
    public void service(ServiceManager serviceManager) throws ServiceException {
        this.factoryService = (ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);

    }

    @Override
    public void initialize() {
        // factoryService must be set first, by service or by the second constructor; otherwise it
        // is null and registration throws NullPointerException.
        factoryService.register("StrongestAP", "default", this);
    }

    @Override
    public Object createObject(String id) {
        // The id argument is ignored, so every request yields a calculator built from the same
        // settings instance.
        return new StrongestAccessPointCalculator(this.settings);
    }

    @Override
    public void configure(Configuration configuration) throws ConfigurationException {
        // A fresh settings object replaces the old one instead of updating it.
        settings = new SmoothedConfigurable2();
        settings.configure(configuration);

    }

}
