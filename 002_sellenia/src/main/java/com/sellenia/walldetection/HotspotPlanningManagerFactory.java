/*
 * Registers itself with the object factory service under the name PlanningManagerHotspot and
 * creates a new HotspotPlanningManager for every request. All managers share one settings object.
 * In container use, service supplies the factory service and configure loads settings from
 * planning/locationSelection before initialize registers the factory. The second constructor
 * registers at once, so its settings stay at their defaults unless configure is called.
 */
package com.sellenia.walldetection;

import com.sellenia.factory.ObjectFactory;
import com.sellenia.factory.ObjectFactoryService;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;

public class HotspotPlanningManagerFactory implements ObjectFactory, Initializable, Configurable, Serviceable
{
    protected ObjectFactoryService objectFactory;
    protected LocationSelectionSettings locationSettings = new LocationSelectionSettings();

    public HotspotPlanningManagerFactory()
    {
    }

    public HotspotPlanningManagerFactory( ObjectFactoryService objectFactory )
    {
        this.objectFactory = objectFactory;
        initialize();
    }

    @Override
    public void service( ServiceManager manager ) throws ServiceException
    {
        this.objectFactory = (ObjectFactoryService)manager.lookup( ObjectFactoryService.ROLE );
    }

    @Override
    public void initialize()
    {
        objectFactory.register( "PlanningManagerHotspot", "default", this );
    }
    
    @Override
    public Object createObject( String className )
    {
        // className is not used. Every manager receives the same locationSettings instance, so a
        // later configure changes the threshold for all of them.
        return new HotspotPlanningManager( objectFactory, locationSettings );
    }

    @Override
    public void configure( Configuration configuration ) throws ConfigurationException
    {
        Configuration planCfg = configuration.getChild( "planning" );
        Configuration cfg = planCfg.getChild( "locationSelection" );
        this.locationSettings.loadConfiguration( cfg );
    }
}
