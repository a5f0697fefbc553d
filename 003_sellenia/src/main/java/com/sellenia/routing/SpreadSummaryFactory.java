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
 * Factory for spread summary visualization generators.
 * 
 */
public class SpreadSummaryFactory implements ObjectFactory, Initializable,
        Configurable, Serviceable {

    /**
     * Object factories service.
     */
    protected ObjectFactoryService factoryService;

    /**
     * Template of generator settings.
     */
    protected SpreadSummarySetup defaults = new SpreadSummarySetup();

    /**
     * Default constructor for avalon instantiation.
     */
    public SpreadSummaryFactory() {
    }

    /**
     * Constructor that registers with the given factory service.
     */
    public SpreadSummaryFactory(ObjectFactoryService service) {
        // Registers at once, so the service must not be null. This path never calls service() or
        // configure().
        this.factoryService = service;
        initialize();
    }

    /**
     * Get services from container.
     * 
     * @param sm service manager providing the object factory service.
     * @exception ServiceException if the lookup fails.
     */
    public void service(ServiceManager sm) throws ServiceException {
        // Must succeed before initialize(), which dereferences factoryService.
        factoryService = (ObjectFactoryService) sm
                .lookup(ObjectFactoryService.ROLE);
    }

    /**
     * Configure (no-op).
     * 
     * @param config ignored.
     */
    public void configure(Configuration config) throws ConfigurationException {
    }

    /**
     * Initialize: register created objects.
     */
    public void initialize() {
        // Registered under the generator type name with the instance id "default", which is the
        // same pairing that createObject serves regardless of the id asked for.
        factoryService.register(
                "RouteReportGenerator_SpreadSummaryVisualizationGenerator",
                "default", this);
    }

    /**
     * Create generator instance from a copy of the template.
     * 
     * @param instanceId ignored.
     * @return new generator instance.
     */
    public Object createObject(String instanceId) {
        // A new template instance receives the defaults through copy on each call, and the result
        // is then initialized with the same factory service.
        FactorySetupObject result = new FactorySetupObject(
                ((SpreadSummarySetup) new SpreadSummarySetup().copy(this.defaults)));
        result.initialize(this.factoryService);
        return result;
    }
}
