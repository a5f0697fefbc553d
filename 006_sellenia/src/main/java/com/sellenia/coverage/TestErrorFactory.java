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
 * Factory for {@link AverageErrorCalculator}.
 */
public class TestErrorFactory implements ObjectFactory, Initializable,
        Configurable, Serviceable {

    private ObjectFactoryService factoryService;

    private PlainSettings settings = new PlainSettings();

    /**
     * Creates a new factory.
     */
    public TestErrorFactory() {
    }

    /**
     * Creates a new factory, which is initialized and subscribed to the
     * factory service.
     * 
     * @param factoryService
     *            the Avalon service to subscribe to.
     */
    public TestErrorFactory(ObjectFactoryService factoryService) {
        // This constructor registers at once, so the service passed in must be non-null. The
        // no-argument form waits for the container to call service() and then initialize().
        this.factoryService = factoryService;
        initialize();
    }

    /** {@inheritDoc} */
    public void service(ServiceManager serviceManager) throws ServiceException {
        this.factoryService = (ObjectFactoryService) serviceManager
                .lookup(ObjectFactoryService.ROLE);
    }

    /**
     * Subscribes to the factory service.
     */
    public void initialize() {
        // Registers under "TestError" with object set "default"; service() must have run first.
        factoryService.register("TestError", "default", this);
    }

    /**
     * Creates a new Test Error Visualization.
     * 
     * @param objectSetIdentifier
     *            not used identifier
     * @return the created visualization.
     */
    public Object createObject(String objectSetIdentifier) {
        // The identifier is ignored. Each call builds a new calculator holding the settings object
        // current at that moment.
        return new AverageErrorCalculator(settings);
    }

    /**
     * Configures this factory.
     * 
     * @param configuration
     *            The configuration to use.
     * @throws ConfigurationException
     *             if there is a problem.
     */
    public void configure(Configuration configuration)
            throws ConfigurationException {
        // A new settings object is built on every configure, so calculators created earlier keep
        // the settings they were given.
        this.settings = new PlainSettings();
        settings.configure(configuration);
    }

}
