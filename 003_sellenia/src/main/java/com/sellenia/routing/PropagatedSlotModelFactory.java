/*
 * Registers itself with the object factory service under PropagatedSlotModel with the key
 * multicore. It creates a new PropagationCalculator for every request, whatever the instance key.
 * A container sets it up by calling service and then initialize. The second constructor takes the
 * service directly and registers at once.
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

public class PropagatedSlotModelFactory implements ObjectFactory,
        Initializable, Configurable, Serviceable {

    protected ObjectFactoryService factoryService;

    /**
     * For container use, service must run before initialize, or registration meets a null
     * factoryService.
     */
    public PropagatedSlotModelFactory() {

    }

    public PropagatedSlotModelFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        initialize();
    }

    public void service(ServiceManager service) throws ServiceException {
        factoryService = (ObjectFactoryService) service
                .lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        factoryService.register("PropagatedSlotModel", "multicore", this);
    }

    public Object createObject(String instanceKey) {
        return new PropagationCalculator();
    }

    /**
     * No settings are read.
     */
    public void configure(Configuration conf) throws ConfigurationException {
    }

}
