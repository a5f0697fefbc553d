/*
 * Registers itself under type PositioningComponentProvider and key topology. For each request it
 * builds a PositioningComponentRegistry from the configured NavigationConfig and hands that
 * registry the same factory service. service must run before initialize, and configure must run
 * before createObject to give the registry a config.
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
 * Factory for creating the topology components.
 */
public class TopologyComponentFactory
    implements ObjectFactory, Initializable, Configurable, Serviceable
{
    
    protected ObjectFactoryService objectFactoryService;
    
    /**
     * Stays null until configure runs; createObject passes whatever value it holds at that moment.
     */
    protected NavigationConfig topologyAlgorithm;
    
    public TopologyComponentFactory()
    {
        
    }

    public TopologyComponentFactory( ObjectFactoryService objectFactoryService ) {
        this.objectFactoryService = objectFactoryService;
        initialize();
    }
    
    public void service( final ServiceManager serviceManager ) throws ServiceException
    {
        objectFactoryService = 
            (ObjectFactoryService) serviceManager.lookup( ObjectFactoryService.ROLE );
    }
    

    public void initialize()
    {
        objectFactoryService.register( 
            "PositioningComponentProvider" , "topology" , this );
    }
    

    public Object createObject( final String name )
    {
        PositioningComponentRegistry reg = new PositioningComponentRegistry( 
            topologyAlgorithm );
        
        // Gives the new registry the same service this factory registered with.
        reg.initBuilders( objectFactoryService );
        
        return reg;
    }
    
    public void configure( final Configuration config ) throws ConfigurationException
    {
        topologyAlgorithm = new NavigationConfig();
        
        // Avalon getChild returns an empty configuration rather than null when no algorithm child
        // exists.
        final Configuration algorithm = 
            config.getChild( "algorithm" );
        
        topologyAlgorithm.configure( algorithm );
        
    }
}
