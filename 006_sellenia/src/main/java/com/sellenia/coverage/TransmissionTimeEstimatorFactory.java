/*
 * Factory that registers itself under the "TransmissionTimeEstimator" role, the role
 * DefaultMediumUsageEstimator looks up. It returns a new WlanCapacityCalculator per request
 * regardless of role name and reads no configuration.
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

public class TransmissionTimeEstimatorFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

    private ObjectFactoryService factoryService;

    public TransmissionTimeEstimatorFactory() {
    }

    /**
     * Registers immediately, so factoryService must be non-null here.
     */
    public TransmissionTimeEstimatorFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        initialize();
    }

    public void service(ServiceManager serviceManager) throws ServiceException {
        factoryService = (ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);
    }

    /**
     * With the no-argument constructor, service must have run first, or factoryService is still
     * null.
     */
    public void initialize() {
        factoryService.register("TransmissionTimeEstimator","default", this);
    }

    public Object createObject(String roleName) {
        return new WlanCapacityCalculator();
    }

    /**
     * Nothing is read from the configuration.
     */
    public void configure(Configuration c) throws ConfigurationException {
    }
}
