/*
 * Registers under QuantityGainFunction with the name default and builds an
 * ExponentialDecayFunction on each createObject call, ignoring the context. configure fills the
 * single GainFactorySetup from the algorithm element, and getFactorySetup exposes that same
 * object. service must run before initialize unless the one-argument constructor is used.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.factory.ParametrizableObjectFactory;
import com.sellenia.factory.setup.ObjectFactorySetup;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;

public class QuantityGainFunctionFactory implements ParametrizableObjectFactory,
   Initializable, Configurable, Serviceable {
   protected ObjectFactoryService    factoryService;
   /**
    * One instance for the factory's lifetime; every created function is given this same object.
    */
   protected GainFactorySetup	settings = new GainFactorySetup();
   
  public QuantityGainFunctionFactory()
  {
	  super();
  }


  public QuantityGainFunctionFactory( ObjectFactoryService factoryService )
   {
       this.factoryService = factoryService;
       // Registers right away, so the service passed in must not be null.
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
        	"QuantityGainFunction",
            "default",
            this);
    }


	 public Object createObject(String context)
	 {
	    return  new ExponentialDecayFunction( settings )  ;
	 }
	 
	public void configure(Configuration configuration)
		throws ConfigurationException {
	    Configuration childConfiguration =
	            configuration.getChild( "algorithm" );
	    // If algorithm is missing, getChild returns an empty configuration, so readConfiguration
	    // is still called.
	    settings.readConfiguration(childConfiguration);
	}


	public ObjectFactorySetup getFactorySetup(){
		return settings;
	}

}
