/*
 * Object factory registered as "RouteReportGenerator_CustomerSolver" with the name "default" that
 * builds ParametrizedReportObject instances. factoryService must be in place before initialize,
 * and the one-argument constructor calls initialize right away. configure reads nothing, so
 * template keeps its default-constructed values.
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

public class CustomerSolverFactory implements ObjectFactory, Initializable,
        Configurable, Serviceable {

    /** internal service mgr */
    protected ObjectFactoryService factoryService;
    /**
     * Source for every created object's setup; createObject passes it to copy on a new setup
     * instead of handing it out itself.
     */
    protected RouteManagerSetup template = new RouteManagerSetup();
    
    /**
     * Default constructor for Avalon.
     */
    public CustomerSolverFactory() {
    }

    public CustomerSolverFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        initialize();
    }

    /**
     * Avalon needs this.
     */
    public void service(ServiceManager manager) throws ServiceException {
        this.factoryService = (ObjectFactoryService) manager
                .lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        factoryService.register("RouteReportGenerator_CustomerSolver", "default",
                this);
    }
    
    /**
     * objectName is not read. Each call builds a setup from template through copy, wraps it in a
     * report object and initializes that object with the factory service.
     */
    public Object createObject(final String objectName) {
        RouteManagerSetup config = new RouteManagerSetup();
        config = (RouteManagerSetup) config.copy(template);
        ParametrizedReportObject reportObject = new ParametrizedReportObject(config);
        reportObject.initialize(factoryService);
        return reportObject;
    }

    /**
     * Configure this factory.
     */
    public void configure(final Configuration configuration)
            throws ConfigurationException {
    }

}
