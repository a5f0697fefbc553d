/*
 * Registers under MultiTaskManager with the name default and returns a new
 * MultiTaskProgressManager on every createObject call, whatever the context. In container use,
 * service must run before initialize so that factoryService is set. configure accepts the
 * configuration but reads nothing from it.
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

public class MultiTaskManagerFactory implements ObjectFactory, Initializable,
		Configurable, Serviceable {
   protected ObjectFactoryService    factoryService;

	public MultiTaskManagerFactory() {
		super();
	}

	  public MultiTaskManagerFactory( ObjectFactoryService factoryService )
	    {
	        this.factoryService = factoryService;
	        // Registers immediately, so the given service must not be null.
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
       	"MultiTaskManager",
           "default",
           this);
   }


	public Object createObject(String context) {
		return new MultiTaskProgressManager();
	}

	public void configure(Configuration configuration)
			throws ConfigurationException {
	}

}
