/*
 * Registers itself with the object factory service as the "default" ValueGainFunction factory and
 * builds CachedLookupAdapter objects around one ValueEvidenceSetup. Under the container lifecycle,
 * service must supply the factory service before initialize registers, while the one-argument
 * constructor does both steps at once. configure passes the "algorithm" child configuration to the
 * same setup that every created adapter and getFactorySetup receive.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.factory.ParametrizableObjectFactory;
import com.sellenia.factory.setup.ObjectFactorySetup;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;

public class ValueGainFunctionFactory
    implements ParametrizableObjectFactory, Initializable, Configurable,
    Serviceable {

    protected ObjectFactoryService objectFactory;

    protected ValueEvidenceSetup setup = new ValueEvidenceSetup();

    public ValueGainFunctionFactory() {
    }

    public ValueGainFunctionFactory(ObjectFactoryService objectFactory) {
        this.objectFactory = objectFactory;
        initialize();
    }

    public void service(ServiceManager manager) throws ServiceException {
        objectFactory = (ObjectFactoryService) manager
            .lookup(ObjectFactoryService.ROLE);
    }

    /**
     * Needs objectFactory to be set first, either by the one-argument constructor or by service.
     */
    public void initialize() {
        objectFactory.register("ValueGainFunction", "default", this);
    }

    /**
     * The key is ignored. Every call returns a new adapter built on the one shared setup.
     */
    public Object createObject(String key) {
        return new CachedLookupAdapter(setup);
    }

    public void configure(Configuration config) throws ConfigurationException {

        Configuration algConfig = config.getChild("algorithm");
        setup.configure(algConfig);
    }

    public ObjectFactorySetup getFactorySetup() {
        return setup;
    }
}
