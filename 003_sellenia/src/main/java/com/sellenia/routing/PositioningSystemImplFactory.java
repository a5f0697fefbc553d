/*
 * Factory component that registers itself with the object factory service under
 * "PositioningSystem"/"default" and builds PositioningSystemImpl instances from settings read out
 * of configuration. The factory service must be supplied by service or by the second constructor
 * before initialize registers it. configure must run before createObject, or instances get default
 * settings and no movement profiles.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactory;
import com.sellenia.factory.ObjectFactoryService;

import java.util.HashMap;
import java.util.Map;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;

public class PositioningSystemImplFactory implements ObjectFactory, Initializable, Configurable,Serviceable {

    protected ObjectFactoryService factoryService;
    Map trackingProfiles = new HashMap();
    private TrackerSettings algorithmConfig  = new TrackerSettings();


    public PositioningSystemImplFactory(){

    }

    public PositioningSystemImplFactory(ObjectFactoryService factoryService){
        this.factoryService = factoryService;
        this.initialize();
    }

    public void service(ServiceManager serviceManager) throws  ServiceException{
        this.factoryService = (ObjectFactoryService)serviceManager.lookup(ObjectFactoryService.ROLE);
    }

    public void initialize(){
        // register the PositioningSystem factory
        factoryService.register("PositioningSystem","default",this);

    }


    /**
     * Every created system is given the same settings object and profile map held here;
     * instanceName is not consulted.
     */
    public Object createObject(String instanceName){
        PositioningSystemImpl system = new PositioningSystemImpl(algorithmConfig);
        system.bindFactory(factoryService);
        system.setMovementProfiles(trackingProfiles);
        return system;
    }

    public void configure(Configuration configuration) throws ConfigurationException{

        algorithmConfig = new TrackerSettings();
        Configuration algorithmConfiguration = configuration.getChild("algorithm");

        algorithmConfig.configure(algorithmConfiguration);

        trackingProfiles = new HashMap();

        // Each trackingProfile child is stored under both the lower-case and upper-case forms of
        // its name, so mixed-case lookups miss. A missing name becomes DEFAULT, and a repeated
        // name replaces the earlier profile.
        Configuration[] profileList = algorithmConfiguration.getChildren("trackingProfile");

        for ( int i=0; i < profileList.length; i++){

            String profileName = profileList[i].getAttribute("name","DEFAULT");
            ThresholdConfig config = new ThresholdConfig();
            config.loadConfiguration( profileList[i]);
            trackingProfiles.put( profileName.toLowerCase(), config );
            trackingProfiles.put( profileName.toUpperCase(), config );

        }


    }
}
