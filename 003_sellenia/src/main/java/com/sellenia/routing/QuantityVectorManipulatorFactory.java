/*
 * Registers itself with the object factory service as QuantityVectorManipulator with the key
 * default. It creates a new AssociationRuleAlgorithm on each request, whatever the instance key.
 * Container setup calls service and then initialize; the second constructor takes the service and
 * registers immediately.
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

public class QuantityVectorManipulatorFactory implements ObjectFactory,
        Initializable, Configurable, Serviceable {

    protected ObjectFactoryService factoryService;
    
    /**
     * One state cache is created per factory and passed to every algorithm the factory creates, so
     * they all share it.
     */
    private StateProviderFactory stateCache = new StateProviderFactory();

    public QuantityVectorManipulatorFactory() {

    }

    /**
     * Registers during construction, so the given service must not be null.
     */
    public QuantityVectorManipulatorFactory(
            ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        initialize();
    }

    public void service(ServiceManager service) throws ServiceException {
        factoryService = (ObjectFactoryService) service
                .lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        factoryService.register("QuantityVectorManipulator", "default", this);

    }

    public Object createObject(String instanceKey) {
        return new AssociationRuleAlgorithm(stateCache);
    }

    public void configure(Configuration conf) throws ConfigurationException {

    }

}
