/*
 * Registers itself as the "default" "SlotProbabilityBuilder" factory. Each createObject call
 * builds a QuantityImportanceSampler from the factory service and the current NaiveBayesSettings,
 * ignoring the parameter string. Under a container, service supplies the factory service and
 * initialize registers. The one-argument constructor does both.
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
 * An object factory for creating slot probability builders.
 * 
 */
public class SlotProbabilityBuilderFactory implements ObjectFactory, Initializable, Configurable, Serviceable {
    protected ObjectFactoryService objectFactoryService;
    /**
     * Starts with default settings, so objects can be created without configure.
     */
    protected NaiveBayesSettings builderSettings = new NaiveBayesSettings();

    public SlotProbabilityBuilderFactory() {}

    public SlotProbabilityBuilderFactory(ObjectFactoryService of) {
        objectFactoryService = of;
        initialize();
    }

    public void service(ServiceManager manager) throws ServiceException {
        objectFactoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        objectFactoryService.register("SlotProbabilityBuilder", "default", this);
    }

    public Object createObject(String parameters) {
        return new QuantityImportanceSampler(objectFactoryService, builderSettings);
    }

    public void configure(Configuration conf) throws ConfigurationException {
        Configuration conf2 = conf.getChild("algorithm");
        // configure replaces the settings object instead of changing it, so the instance passed to
        // earlier samplers is left unchanged.
        builderSettings = new NaiveBayesSettings();
        builderSettings.configure(conf2);
    }

}
