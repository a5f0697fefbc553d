/*
 * Makes itself available to an object factory service under type "SlotRelevanceAlgorithm" and name
 * "default", and each createObject call yields a new SlotMarkCollector. The service arrives either
 * through the constructor, which registers at once, or through service(), which must run before
 * initialize. configure does nothing.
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

/**
 * Registers the default slot relevance algorithm with the object factory service.
 */
public class SlotRelevanceAlgorithmFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

    /** The factory service for this factory to register to */
    protected ObjectFactoryService factoryService;

    /**
     * Container path: service and then initialize set this up.
     */
    public SlotRelevanceAlgorithmFactory() {
    }

    /** constructor used in manual initialization */
    public SlotRelevanceAlgorithmFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        this.initialize();
    }

    /** 
     * @see org.apache.avalon.framework.service.Serviceable#service(org.apache.avalon.framework.service.ServiceManager)
     */
    public void service(ServiceManager serviceManager) throws ServiceException {
        // The lookup must succeed before initialize, which dereferences factoryService.
        factoryService = (ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);
    }

    /**
     * @see org.apache.avalon.framework.activity.Initializable#initialize()
     */
    public void initialize() {
        factoryService.register("SlotRelevanceAlgorithm", "default", this);
    }

    /**
     * @see org.apache.avalon.framework.configuration.Configurable#configure(org.apache.avalon.framework.configuration.Configuration)
     */
    public void configure(Configuration config) throws ConfigurationException {
    }

    /**
     * @see com.sellenia.factory.ObjectFactory#createObject(java.lang.String)
     */
    public Object createObject(String id) {
    	// The id argument is ignored; every call returns a fresh instance.
    	return new SlotMarkCollector();
    }
}
