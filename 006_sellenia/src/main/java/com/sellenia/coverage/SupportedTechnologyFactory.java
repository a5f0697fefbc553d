/*
 * Factory registered under the "supportedTechnology" role that builds a
 * SupportedTechnologyVisualization around a shared SmoothedSettings object. configure replaces
 * that object with a freshly configured one. Visualizations created earlier keep the old settings,
 * while later ones get the new. Without configure, they receive a default instance.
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

public class SupportedTechnologyFactory implements ObjectFactory, Initializable,
        Configurable, Serviceable {
    /**
     * Shared by reference with every visualization created until the next configure.
     */
    private SmoothedSettings technologyConfig = new SmoothedSettings();
    private ObjectFactoryService factoryService;

    public SupportedTechnologyFactory() {
    }

    public SupportedTechnologyFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        initialize();
    }

    /**
     * When the no-argument constructor is used, this must run before initialize, since initialize
     * registers through this service.
     */
    public void service(ServiceManager serviceManager) throws ServiceException {
        factoryService = (ObjectFactoryService)serviceManager.lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        factoryService.register("supportedTechnology", "default", this);
    }

    public Object createObject(String roleName) {
        return new SupportedTechnologyVisualization(technologyConfig);
    }

    public void configure(Configuration c) throws ConfigurationException {
        technologyConfig = new SmoothedSettings();
        technologyConfig.configure(c);
    }
}
