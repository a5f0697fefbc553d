/*
 * Registers under SignalStatisticsBuilder with the name timeWindowMaximum, not default. Each
 * createObject call returns a new MaxSignalStrengthBuilder, and all of them share one
 * TimeWindowConfig2. configure fills that settings object from the signalStatisticsBuilder
 * element. In container use, service must run before initialize.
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

public class SignalStatisticsBuilderFactory implements ObjectFactory, Initializable, 
	 Configurable, Serviceable{
	
    protected ObjectFactoryService    factoryService;
    /**
     * Builders created before configure runs see the same object, because it is shared rather than
     * handed out per builder.
     */
    protected TimeWindowConfig2	settings = new TimeWindowConfig2();
    
    
	public SignalStatisticsBuilderFactory() {
		super();
	}


	public SignalStatisticsBuilderFactory( ObjectFactoryService factoryService )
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
         	"SignalStatisticsBuilder",
             "timeWindowMaximum",
             this);
     }


	 public Object createObject(String context)
	 {
	     return new MaxSignalStrengthBuilder( settings );
	 }
	 
	public void configure(Configuration configuration)
		throws ConfigurationException {
	    Configuration childConfiguration =
	            configuration.getChild( "signalStatisticsBuilder" );
		// If signalStatisticsBuilder is absent, Avalon supplies an empty configuration, so the
		// settings keep their own defaults for anything it does not set.
		settings.configure(childConfiguration);
	}

}
