/*
 * Factory component that registers itself under "ShortestPathCache"/"eco" and hands out a new
 * SlotPathNodeCache for each request, built from the solver settings last loaded by configure. The
 * factory service must be set by service or by the second constructor before initialize runs.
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

public class ShortestPathCacheFactory implements ObjectFactory, Initializable,Configurable,Serviceable {

    protected ObjectFactoryService factoryService;
    protected SolverConfig config = new SolverConfig();


    public ShortestPathCacheFactory(){

    }

    public ShortestPathCacheFactory(ObjectFactoryService factoryService){
        this.factoryService = factoryService;
        this.initialize();
    }

    public void service(ServiceManager serviceManager) throws  ServiceException{
        this.factoryService = (ObjectFactoryService)serviceManager.lookup(ObjectFactoryService.ROLE);
    }

    public void initialize(){
        // register the ObjectFactory service
        factoryService.register("ShortestPathCache","eco",this);

    }



    public Object createObject(String instanceName){

        // Each call builds a fresh cache; caches made before a later configure keep the settings
        // object they were given.
        return new SlotPathNodeCache(config);

    }

    public void configure(Configuration configuration) throws ConfigurationException{
        this.config = new SolverConfig();
        config.loadConfiguration(configuration);
    }


}
