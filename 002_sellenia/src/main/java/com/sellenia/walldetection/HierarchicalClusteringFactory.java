/*
 * Registers itself with an object factory service as the default HierarchicalClusteringAlgorithm
 * and builds a new clusterer on every request. It can be set up either directly, by the
 * constructor that takes the service and registers at once, or container-style, by the no-argument
 * constructor followed by service and then initialize.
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

public class HierarchicalClusteringFactory implements ObjectFactory, Initializable, Configurable, Serviceable {
    protected ObjectFactoryService factoryService;

    public HierarchicalClusteringFactory() {
    }

    public HierarchicalClusteringFactory(ObjectFactoryService factory) {
        factoryService = factory;
        initialize();
    }

    public void service(ServiceManager manager) throws ServiceException {
        factoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
    }

    /**
     * factoryService must already be set, by the constructor or by service, before this registers.
     */
    public void initialize() {
        // register at object factory service
        factoryService.register("HierarchicalClusteringAlgorithm", "default", this);
    }

    /**
     * The subsystem name is ignored.
     */
    public Object createObject(String subsystemName) {
        HierarchicalClusterer clusterer = new HierarchicalClusterer();
        clusterer.initialize(factoryService);
        return clusterer;
    }

    public void configure(Configuration configuration) throws ConfigurationException {
    }

}
