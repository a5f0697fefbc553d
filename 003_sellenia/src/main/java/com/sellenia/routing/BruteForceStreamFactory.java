/*
 * Registers a single object factory under type "NoiseSurveySlotValueVectorStream" and variant
 * "bruteForce". Every createObject call returns a new EstimateCache, whatever type string is
 * passed. A container wires it by calling service to look up the factory service, then initialize
 * to register. A caller can instead use the second constructor, which takes the service and
 * registers at once.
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
 * Registers itself as the brute-force factory for noise survey slot value vector streams.
 */

public class BruteForceStreamFactory implements ObjectFactory, Initializable, Configurable, Serviceable{

	/**
	 * Set either by service or by the second constructor; initialize dereferences it, so it must
	 * be set before registration.
	 */
	protected ObjectFactoryService objectFactoryService;

	public BruteForceStreamFactory() {
        super();
    }

    public BruteForceStreamFactory(ObjectFactoryService objectFactoryService) {
        super();
        this.objectFactoryService = objectFactoryService;
        this.initialize();
    }

    public void service(ServiceManager serviceManager) throws ServiceException {
        objectFactoryService = (ObjectFactoryService)
                serviceManager.lookup(ObjectFactoryService.ROLE);
    }

    /**
     * After the no-argument constructor, service must run before this call, or the field is still
     * null.
     */
    public void initialize() {
        objectFactoryService.register("NoiseSurveySlotValueVectorStream", "bruteForce", this);
    }

    public Object createObject(String objectType) {
        return new EstimateCache();
    }

    public void configure(Configuration configuration) throws ConfigurationException {
    }

}
