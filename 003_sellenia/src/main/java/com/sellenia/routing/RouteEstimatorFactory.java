/*
 * Creates route estimators as delegating analyzers that are given one enabled-flag holder and the
 * factory service. The factory registers itself under RouteEstimator/default. On the container
 * path, service looks the factory service up and initialize then registers. The injection
 * constructor sets the service and registers at once. initialize needs the service already set, or
 * the register call throws a NullPointerException.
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

public class RouteEstimatorFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

    /*****************************************************************
     * Required APIs
     ****************************************************************/

    protected ObjectFactoryService factoryService;

    /*****************************************************************
     * Construction
     *****************************************************************/

    protected EnabledFlagHolder routeOptions;

    public RouteEstimatorFactory() {

        // The same holder instance is passed to every estimator this factory creates.
        routeOptions = new EnabledFlagHolder();

    }

    /**
     * Injection constructor.
     */
    public RouteEstimatorFactory(ObjectFactoryService factoryService) {
        // Chaining to the no-argument constructor creates the options holder before registration
        // happens.
        this();

        this.factoryService = factoryService;

        initialize();
    }

    public void service(ServiceManager manager) throws ServiceException {
        factoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
    }

    /**
     * (From Initializable) Register this factory with the factory service.
     */
    public void initialize() {
        factoryService.register("RouteEstimator", "default", this);
    }

    /*****************************************************************
     * Creation
     *****************************************************************/
    public Object createObject(String targetName) {
        // The targetName argument is ignored; each call returns a fresh estimator.
        DelegatingAnalyzer estimator = new DelegatingAnalyzer(routeOptions);
        estimator.injectFactory(factoryService);
        return estimator;
    }

    /*****************************************************************
     * Configurable
     *****************************************************************/

    /**
     * This component has no configuration options.
     */
    public void configure(Configuration configuration) throws ConfigurationException {
    }

}
