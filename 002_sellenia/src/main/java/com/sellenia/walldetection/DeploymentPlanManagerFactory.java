/*
 * Avalon component that registers itself with the object factory service as the default
 * "DeploymentPlanManager" creator. The no-argument path needs service to run before initialize,
 * because initialize uses the looked-up factory service. The other constructor takes the service
 * directly and registers at once.
 */
package com.sellenia.walldetection;

import com.sellenia.factory.ObjectFactory;
import com.sellenia.factory.ObjectFactoryService;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;

public class DeploymentPlanManagerFactory implements ObjectFactory,
        Initializable, Configurable, Serviceable {

    protected ObjectFactoryService objectFactoryService;

    public DeploymentPlanManagerFactory() {
    }

    /**
     * Registers during construction, so the service must already be usable here.
     */
    public DeploymentPlanManagerFactory(ObjectFactoryService objectFactoryService) {
        this.objectFactoryService = objectFactoryService;
        initialize();
    }

    public void service(ServiceManager serviceManager) throws ServiceException {
        objectFactoryService = (ObjectFactoryService) serviceManager
                .lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        objectFactoryService.register("DeploymentPlanManager", "default", this);
    }

    @Override
    public Object createObject(String s) {
        // The name argument is ignored. Each call returns a new, unshared manager.
        return new DeploymentPlanManagerImpl();
    }

    @Override
    public void configure(Configuration conf) throws ConfigurationException {

    }

}
