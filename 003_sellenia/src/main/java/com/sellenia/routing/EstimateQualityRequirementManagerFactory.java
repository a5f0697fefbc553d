/*
 * Reads quality requirement filters and indicator setup from the algorithm configuration and
 * builds FunctionRegistry objects from them. The container is expected to call service before
 * initialize so the factory service exists when registration happens. The one-argument constructor
 * does both steps itself. Every created registry receives the same filter map and the same
 * indicator setup instance.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.factory.ParametrizableObjectFactory;
import com.sellenia.factory.setup.ObjectFactorySetup;
import com.sellenia.util.text.PrintStreamPool;

import java.util.HashMap;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;

/**
 * Factory registered as the default EstimateQualityRequirementManager. It reads
 * the quality requirement specifications and quality indicator settings from
 * configuration and hands them to the created instances.
 */
public class EstimateQualityRequirementManagerFactory 
	implements ParametrizableObjectFactory,	Initializable, Configurable, Serviceable {
	
    protected ObjectFactoryService    factoryService;
    /**
     * Filters are keyed by their getId(); a later spec with the same id replaces the earlier one.
     */
    HashMap qualityRequirements = new HashMap();	
    
    PositioningModelSetup indicators = new PositioningModelSetup();
    /**
     * Stays null unless configure finds a debugDirectory element.
     */
    private PrintStreamPool    debugPool = null;

	public EstimateQualityRequirementManagerFactory() {
		super();
	}
	

	  public EstimateQualityRequirementManagerFactory( ObjectFactoryService factoryService )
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
	       	"EstimateQualityRequirementManager",
	           "default",
	           this);
	   }

		 public Object createObject(String context)
		 {
			 // The indicator setup is initialized only on the first createObject call after it
			 // reports not initialized. A debug pool set later is not applied to an already
			 // initialized setup.
			 if ( !indicators.isInitialized() )
			    {
			        indicators.initializeAll();
			        if ( debugPool != null )
			            indicators.initializeWithPool( debugPool );
			    }
			 return    new FunctionRegistry( qualityRequirements, indicators );
		 }
		 
		public void configure(Configuration configuration)
			throws ConfigurationException {
		    // Avalon's getChild without a flag returns an empty configuration when the element is
		    // missing, so getChildren then yields an empty array instead of failing.
		    Configuration childConfiguration =
		            configuration.getChild( "algorithm" );
		    
		    Configuration[] qualityReqSpecs = childConfiguration.getChildren ( "qualityReqSpec" );
		    for ( int i = 0; i < qualityReqSpecs.length; i++ ) {
		    	PositionHypothesisFilter f = new PositionHypothesisFilter(); 
		    	// Specs whose readConfiguration returns false are skipped silently.
		    	if ( f.readConfiguration( qualityReqSpecs[i] ) ) {
		    		qualityRequirements.put( f.getId(), f);
			    }
			}
		    
		    Configuration child =
		        childConfiguration.getChild( "debugDirectory",false );
		    if ( child != null )
		        debugPool = new PrintStreamPool( child.getValue() );

		    Configuration indicatorsSetup =
		        childConfiguration.getChild( "qualityIndicators" );
		  
		    indicators.applyConfiguration( indicatorsSetup );
			
			
		}
		public ObjectFactorySetup getFactorySetup(){
			return indicators;
		}

}
