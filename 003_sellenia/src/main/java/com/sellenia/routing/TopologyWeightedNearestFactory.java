/*
 * Created by the container through the no-argument constructor, it needs service to set
 * factoryService before initialize registers it; the one-argument constructor does both steps at
 * once. configure reads nothing, so the shared FinderConfiguration keeps the values it was
 * constructed with.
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
 * Factory registered as the default FindContextPropabilityWeightedNearestUsingTopology;
 * creates ProbabilityWeightedNearestFinder instances sharing one settings object.
 */
public class TopologyWeightedNearestFactory implements ObjectFactory, Initializable, 
	    Configurable, Serviceable {
	
    protected ObjectFactoryService    factoryService;
    /**
     * Created once per factory; every finder receives this same instance.
     */
    protected FinderConfiguration	settings = new FinderConfiguration();

	  public TopologyWeightedNearestFactory( )
	    {
	        super();
	    }


	  public TopologyWeightedNearestFactory( ObjectFactoryService factoryService )
	    {
	        this.factoryService = factoryService;
	        initialize();
	    }


	  public void service(ServiceManager serviceManager)
	         throws ServiceException
	   {
	       factoryService =
	           (ObjectFactoryService)serviceManager.lookup
	           (ObjectFactoryService.ROLE);
	   }

	   public void initialize()
	   {
	       factoryService.register(
	   	"FindContextPropabilityWeightedNearestUsingTopology",
	           "default",
	           this);
	   }


		 public Object createObject(String context)
		 {
		     // The context is ignored, and a new finder is returned on each call.
		     return new ProbabilityWeightedNearestFinder( settings );
		 }
		 
		public void configure(Configuration configuration)
			throws ConfigurationException {
		}

}
