/*
 * Registers itself with the object factory service as the default "DeltaModelSmoother" factory and
 * builds DeltaSmoother instances from a configured algorithm block. Under the Avalon lifecycle,
 * service supplies the factory service, configure loads the algorithm settings and initialize
 * registers. The one-argument constructor registers at once instead, before any configure call.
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

public class DefaultDeltaModelSmootherFactory implements ObjectFactory,
    Initializable, Configurable, Serviceable {

    protected ObjectFactoryService objectFactoryService;

    /**
     * The same adapter instance is passed to every smoother this factory creates.
     */
    protected ConfigurableAdapter algorithmConfig = new ConfigurableAdapter();

    public DefaultDeltaModelSmootherFactory() {}

    public DefaultDeltaModelSmootherFactory(ObjectFactoryService objectFactoryService) {
        this.objectFactoryService = objectFactoryService;

        // Needs a non-null objectFactoryService. With the no-argument constructor, service must
        // run before initialize.
        initialize();
    }

    /*
     * @see org.apache.avalon.framework.service.Serviceable#service(org.apache.avalon.framework.service.ServiceManager)
     */
    public void service(ServiceManager manager) throws ServiceException {
        this.objectFactoryService = (ObjectFactoryService) manager
            .lookup(ObjectFactoryService.ROLE);
    }

    /*
     * @see org.apache.avalon.framework.activity.Initializable#initialize()
     */
    public void initialize() {
        objectFactoryService.register("DeltaModelSmoother",
            "default", this);
    }

    public Object createObject(String name) {
        // The requested name is ignored, and each call returns a new DeltaSmoother.
        return new DeltaSmoother(algorithmConfig);
    }

    /*
     * @see org.apache.avalon.framework.configuration.Configurable#configure(org.apache.avalon.framework.configuration.Configuration)
     */
    public void configure(Configuration config) throws ConfigurationException {
        // Only the "algorithm" child is read; other elements of the configuration are ignored.
        Configuration algorithm = config.getChild("algorithm");
        algorithmConfig.configure(algorithm);
    }

}
