/*
 * Creates MapStateAnalyzer objects for the factory service under the name "MapEventCreator" with
 * the variant "default". The service must be set before initialize registers this factory, either
 * through service() or through the one-argument constructor. configure replaces the EvidenceLimits
 * that every analyzer created afterwards receives, and createObject also hands each analyzer the
 * factory service.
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
 * In charge of creating the {@link MapStateAnalyzer}
 *
 */
public class MapEventCreatorFactory
    implements ObjectFactory, Initializable,
               Configurable, Serviceable  {
    
    /**
     * This is null until service() or the one-argument constructor sets it. initialize
     * dereferences it, so it must be set first.
     */
    protected ObjectFactoryService factoryService;
    /**
     * This holds default limits until configure replaces them. Analyzers created earlier keep the
     * instance they were given.
     */
    protected EvidenceLimits mapEventsConfig = new EvidenceLimits();
    
    public MapEventCreatorFactory() {
    }
    
    /**
     * This registers the factory immediately, so the given service must not be null.
     */
    public MapEventCreatorFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        this.initialize();
    }
    
    /* (non-Javadoc)
     * @see org.apache.avalon.framework.service.Serviceable#service(
     *              org.apache.avalon.framework.service.ServiceManager)
     */
    public void service(ServiceManager serviceManager) throws ServiceException {
        // The service is looked up by its role in the Avalon container. This has to happen before
        // initialize, which registers with it.
        factoryService =
            (ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);
    }
    
    /* (non-Javadoc)
     * @see org.apache.avalon.framework.activity.Initializable#initialize()
     */
    public void initialize() {
        factoryService.register("MapEventCreator", "default", this);
    }

    /* (non-Javadoc)
     * @see com.sellenia.factory.ObjectFactory#createObject(java.lang.String)
     */
    public Object createObject(String name) {
        // Each call builds a new analyzer, but all analyzers share the same mapEventsConfig
        // instance.
        MapStateAnalyzer mapStateAnalyzer=new MapStateAnalyzer(mapEventsConfig);
        mapStateAnalyzer.setObjectFactory(factoryService);
        return mapStateAnalyzer;
    }
    
    /* (non-Javadoc)
     * @see org.apache.avalon.framework.configuration.Configurable#configure(org.apache.avalon.framework.configuration.Configuration)
     */
    public void configure(Configuration configuration) 
        throws ConfigurationException {
        // A fresh EvidenceLimits object is created, so objects that already hold the old one are
        // not affected. With Avalon's getChild, a missing "algorithm" or "mapEvents" element
        // yields an empty child rather than null.
        this.mapEventsConfig = new EvidenceLimits();
        Configuration algorithmConfig = 
            configuration.getChild("algorithm");
        Configuration mapEventsCfg =
            algorithmConfig.getChild("mapEvents");
        this.mapEventsConfig.loadConfiguration(mapEventsCfg);
    }
    
    
}
