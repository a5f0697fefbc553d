/*
 * Registers itself with the object factory service as SortRequestBuilder with the key default. It
 * creates a new DefaultSortRequestBuilder for each request, whatever the instance key. Container
 * setup runs service before initialize; the second constructor registers at once with the given
 * service.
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

public class SortRequestBuilderFactory implements ObjectFactory, Initializable,
                Configurable, Serviceable {
    
    protected ObjectFactoryService factoryService;

    /**
     * One sort context per factory, shared by every builder the factory creates.
     */
    protected SortContext sortContext = new SortContext();

    public SortRequestBuilderFactory() {

    }
    
    /**
     * Registers during construction, so the given service must not be null.
     */
    public SortRequestBuilderFactory(ObjectFactoryService factoryService) {
        this.factoryService = factoryService;
        initialize();
    }

    public void service(ServiceManager service) throws ServiceException {
        factoryService = (ObjectFactoryService) service
                .lookup(ObjectFactoryService.ROLE);        
    }

    public void initialize() {
        factoryService.register("SortRequestBuilder",
                "default", this);
    }

    public Object createObject(String instanceKey) {
        return new DefaultSortRequestBuilder(sortContext);
    }

    public void configure(Configuration conf) throws ConfigurationException {
    }

}
