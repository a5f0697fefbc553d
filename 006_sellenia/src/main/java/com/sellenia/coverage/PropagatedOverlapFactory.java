/*
 * Registers itself with the object factory service as "propagatedSignalOverlapVisualisation" with
 * "default", then creates SignalOverlapVisualization instances from the current propagated model
 * settings. Under a container, service supplies the factory service before initialize registers;
 * the one-argument constructor does both at once. The type argument does not affect the result.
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

public class PropagatedOverlapFactory implements ObjectFactory, Initializable,
        Configurable, Serviceable {

    private PropagatedModelConfig settings = new PropagatedModelConfig();

    private ObjectFactoryService factoryService;

    public PropagatedOverlapFactory() {

    }

    public PropagatedOverlapFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        // Registration needs factoryService, so it is assigned first.
        initialize();
    }

    public void service(ServiceManager serviceManager) throws ServiceException {
        this.factoryService = (ObjectFactoryService) serviceManager
                .lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        factoryService.register(
                "propagatedSignalOverlapVisualisation",
                "default", this);
    }

    public Object createObject(String type) {
        return new SignalOverlapVisualization(settings);
    }

    public void configure(Configuration configuration)
            throws ConfigurationException {
        // A fresh settings object is configured, so visualizations created earlier keep the
        // settings object they were given.
        settings = new PropagatedModelConfig();
        settings.configure(configuration);
    }


}
