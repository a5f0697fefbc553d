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

/**
 * Registers the read-only route manager "incrhypo": the incremental hypothesis route manager,
 * which feeds every position hypothesis of each scan into the target's route tracker.
 */
public class IncrHypoFactory
implements ObjectFactory, Initializable, Configurable, Serviceable {

    protected ObjectFactoryService objectFactoryService;

    /**
     * The default settings let createObject work even if configure is never called.
     */
    protected IncrementalHypothesisSetup settings = new IncrementalHypothesisSetup();

    public IncrHypoFactory() {
    }

    public IncrHypoFactory(ObjectFactoryService service) {
        this.objectFactoryService = service;
        initialize();
    }

    public void service(ServiceManager manager) throws ServiceException {
        objectFactoryService =
            (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        objectFactoryService.register("ReadOnlyRouteManager", "incrhypo", this);
    }

    /**
     * Each call builds a new manager that shares the current settings object.
     */
    public Object createObject(String uniqueId) {
        IncrementalHypothesisRouteManager manager = new IncrementalHypothesisRouteManager(settings);
        manager.setObjectFactoryService(objectFactoryService);
        return manager;
    }

    public void configure(Configuration configuration) throws ConfigurationException {
        // Replaces the settings object. Managers created earlier keep the object they were given.
        settings = new IncrementalHypothesisSetup();
        settings.loadConfiguration(configuration);
    }
}
