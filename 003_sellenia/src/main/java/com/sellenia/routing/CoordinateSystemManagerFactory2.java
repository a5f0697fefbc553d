/*
 * Registers itself with an ObjectFactoryService as the "default" factory for
 * "CoordinateSystemManager" and returns a new FloorCoordinateSystemManager on each createObject
 * call, ignoring the parameter string. Under a container, service supplies the factory service
 * before initialize registers. The one-argument constructor does both steps at once.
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
 * An object factory for creating coordinate system manager instances.
 */
public class CoordinateSystemManagerFactory2 implements ObjectFactory, Initializable, Configurable, Serviceable {

    protected ObjectFactoryService objectFactoryService;

    /**
     * For container use: objectFactoryService stays null until service runs, so calling initialize
     * before that throws a NullPointerException.
     */
    public CoordinateSystemManagerFactory2() {}

    public CoordinateSystemManagerFactory2(ObjectFactoryService of) {
        objectFactoryService = of;
        initialize();
    }

    public void service(ServiceManager manager) throws ServiceException {
        objectFactoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
    }

    public void initialize() {
        objectFactoryService.register("CoordinateSystemManager", "default", this);
    }

    public Object createObject(String parameters) {
        return new FloorCoordinateSystemManager();
    }

    /**
     * No settings are read; the configuration is accepted and ignored.
     */
    public void configure(Configuration conf) throws ConfigurationException {

    }

}
