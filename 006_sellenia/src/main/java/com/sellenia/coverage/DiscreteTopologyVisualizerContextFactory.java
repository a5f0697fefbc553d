/*
 * Registers itself with the object factory service as "DiscreteTopologyVisualizer/Context" under
 * the name "default". Every createObject call returns a new MapRegionTopology. It is wired either
 * by the container, which calls service and then initialize, or by the one-argument constructor,
 * which registers at once.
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

public class DiscreteTopologyVisualizerContextFactory implements ObjectFactory, Initializable, Configurable, Serviceable {

	protected ObjectFactoryService objectFactoryService;
    
	/**
	 * Container constructor. service must run before initialize, because initialize uses
	 * objectFactoryService.
	 */
	public DiscreteTopologyVisualizerContextFactory() {}
	
	public DiscreteTopologyVisualizerContextFactory(ObjectFactoryService objectFactoryService) {
		this.objectFactoryService = objectFactoryService;
        initialize();
	}
	
    public void service(ServiceManager serviceManager) throws ServiceException {
        objectFactoryService = (ObjectFactoryService)serviceManager.lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        objectFactoryService.register("DiscreteTopologyVisualizer/Context", "default", this);
    }

    /**
     * The requested type is ignored, and each call returns a separate instance.
     */
    public Object createObject(String type) {
        return new MapRegionTopology();
    }

    /**
     * Configuration is accepted but not used.
     */
    public void configure(Configuration configuration) throws ConfigurationException {
    }

}
