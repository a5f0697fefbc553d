/*
 * Avalon component that registers itself as the "sparsestatisticsBased" implementation of
 * SurveySlotValueVectorStream and hands out a new PositioningModelBuilder on each request. service
 * must supply the ObjectFactoryService before initialize registers this factory. The second
 * constructor takes the service directly and registers at once.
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

public class SparseStatisticsObjectFactory 
implements ObjectFactory, Initializable, Configurable, Serviceable {

    protected ObjectFactoryService objectFactoryService;
    
    public SparseStatisticsObjectFactory() {
    }

    public SparseStatisticsObjectFactory(ObjectFactoryService service) {
        this.objectFactoryService = service;
        initialize();
    }
    
    public void service(ServiceManager manager) throws ServiceException {
        objectFactoryService = 
            (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);        
    }

    public void initialize() {
        objectFactoryService.register("SurveySlotValueVectorStream", "sparsestatisticsBased", this);          
    }

    /**
     * uniqueId is ignored; each call returns a fresh builder, so callers never share one.
     */
    public Object createObject(String uniqueId) {      
        return new PositioningModelBuilder();      
    }

    /**
     * Accepts any configuration and keeps no settings from it.
     */
    public void configure(Configuration configuration) throws ConfigurationException {
    }
    
}
