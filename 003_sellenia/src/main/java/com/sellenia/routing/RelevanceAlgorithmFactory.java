/*
 * Registers itself with an object factory service under type RelevanceAlgorithm and key default,
 * and builds RelevanceLookup objects from a RelevanceConfig. With the no-argument constructor, the
 * container must call service before initialize, because initialize calls register on the
 * looked-up service. configure replaces the config with one read from the algorithm child element.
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
 *  Sets up factories for the relevence lookup components.
 */
public class RelevanceAlgorithmFactory
    implements ObjectFactory, Initializable, Configurable, Serviceable
{
    
    protected ObjectFactoryService objectFactoryService;
    
    /**
     * Starts as a default config, so createObject still has a config when configure is never
     * called.
     */
    private RelevanceConfig algorithm = new RelevanceConfig();
    
    
    public RelevanceAlgorithmFactory()
    {
        
    }
    
    /**
     * Registers at once, so the given service must be non-null or initialize throws a
     * NullPointerException.
     */
    public RelevanceAlgorithmFactory( ObjectFactoryService objectFactoryService ) {
        this.objectFactoryService = objectFactoryService;
        initialize();
    }
        
    /* (non-Javadoc)
     * @see org.apache.avalon.framework.service.Serviceable#service(org.apache.avalon.framework.service.ServiceManager)
     */
    public void service( ServiceManager serviceManager ) throws ServiceException
    {
        objectFactoryService = 
            (ObjectFactoryService) serviceManager.lookup( ObjectFactoryService.ROLE );
    
    }

    /* (non-Javadoc)
     * @see org.apache.avalon.framework.activity.Initializable#initialize()
     */
    public void initialize()
    {
        objectFactoryService.register( "RelevanceAlgorithm" , "default" , this );
        
    }

    /* (non-Javadoc)
     * @see com.sellenia.factory.ObjectFactory#createObject(java.lang.String)
     */
    public Object createObject( final String name )
    {
        // The name argument is ignored; each call builds a new lookup from the config object held
        // at that moment.
        return new RelevanceLookup( algorithm );
    }

    /* (non-Javadoc)
     * @see org.apache.avalon.framework.configuration.Configurable#configure(org.apache.avalon.framework.configuration.Configuration)
     */
    public void configure( final Configuration config ) throws ConfigurationException
    {
        // Builds a new config object instead of reconfiguring the old one in place.
        algorithm = new RelevanceConfig(  );
        algorithm.configure( config.getChild( "algorithm" ) );
    }
}
