package com.sellenia.routing;

import com.sellenia.factory.ObjectFactory;
import com.sellenia.factory.ObjectFactoryService;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;

/**
 * Registers itself as the "default" PropagatedMutualModelBuilder; each createObject call returns a
 * new PropagatedMutualModel.
 */
public class PropagatedMutualModelFactory implements ObjectFactory, Initializable, Serviceable {

    protected ObjectFactoryService factoryService;

    public PropagatedMutualModelFactory() {
    }

    public PropagatedMutualModelFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        initialize();
    }

    public void service(ServiceManager serviceManager) throws ServiceException {
        factoryService = (ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        factoryService.register("PropagatedMutualModelBuilder", "default", this);
    }

    public Object createObject(String context) {
        return new PropagatedMutualModel();
    }
}
