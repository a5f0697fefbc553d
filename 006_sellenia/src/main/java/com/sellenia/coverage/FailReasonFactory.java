/*
 * Avalon component that registers itself with the ObjectFactoryService under
 * "failReason"/"default" and builds FailReasonVisualization instances on request. It can be wired
 * by the container, with service looking up the factory service before initialize registers it, or
 * created directly with a service, which registers at once. Configuration produces the shared
 * ConfigurableVisualization settings handed to each object it creates.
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

public class FailReasonFactory implements ObjectFactory, Initializable, Configurable, Serviceable {
    
    /**
     * Starts as an unconfigured instance, so createObject works even if configure is never called.
     */
    private ConfigurableVisualization settings = new ConfigurableVisualization();

    private ObjectFactoryService factoryService;

    public FailReasonFactory() {
    }
    
    /**
     * Registers immediately, so the object is live in the factory service as soon as it is
     * constructed.
     */
    public FailReasonFactory( ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        initialize();
    }

    public void service(ServiceManager serviceManager) throws ServiceException {
        factoryService = (ObjectFactoryService) serviceManager.lookup( ObjectFactoryService.ROLE);
    }

    /**
     * Requires factoryService to be set first, by the constructor or by service(); otherwise the
     * call fails with a NullPointerException.
     */
    public void initialize() {
        factoryService.register( "failReason", "default", this);
    }

    /**
     * The name is ignored. Every visualization shares the settings object current at creation
     * time.
     */
    public Object createObject(String name) {
        return new FailReasonVisualization( settings);
    }
    
    public void configure(Configuration configuration) throws ConfigurationException {
        // A fresh settings object is built, so visualizations created earlier keep the previous
        // settings rather than seeing the new values.
        settings = new ConfigurableVisualization();
        settings.configure( configuration);
    }
}
