/*
 * Object factory that registers itself with an ObjectFactoryService under "pingRoundTripTime" and
 * "default". It creates RoundTripTimeComponent instances that share its current settings. In the
 * Avalon lifecycle, service must supply the factory service before initialize can register; the
 * one-argument constructor does both at once. configure swaps in a new settings object, so only
 * components created afterwards see the new configuration.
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

public class PingRoundTripTimeFactory implements ObjectFactory, Initializable,
        Configurable, Serviceable {

    private SmoothedConfigurable settings = new SmoothedConfigurable();
    private ObjectFactoryService factoryService;

    /**
     * Constructor for the PingRoundTripTimeFactory object
     */
    public PingRoundTripTimeFactory() {
    }

    /**
     * Constructor for the PingRoundTripTimeFactory object; registers itself
     * with the given factory service.
     */
    public PingRoundTripTimeFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        // Registration happens inside the constructor, so the factory service passed in must be
        // non-null.
        initialize();
    }

    public void service(ServiceManager manager) throws ServiceException {
        factoryService = (ObjectFactoryService) manager
                .lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        factoryService.register("pingRoundTripTime",
                "default", this);
    }

    public Object createObject(String name) {
        // The name argument is not used; every call returns a new component around the shared
        // settings.
        return new RoundTripTimeComponent(settings);
    }

    public void configure(Configuration configuration)
            throws ConfigurationException {
        // A new settings instance is configured rather than the existing one, so earlier
        // components keep their settings.
        settings = new SmoothedConfigurable();
        settings.configure(configuration);
    }

}
