/*
 * Avalon component that registers itself with the object factory service under role
 * "EdgeWallDetector" and hint "default", and builds a new EdgeBasedWallDetector on every
 * createObject call, whatever the hint.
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

public class EdgeWallDetectorFactory implements ObjectFactory, Initializable, Configurable, Serviceable
{
    protected ObjectFactoryService factoryService = null;

    public EdgeWallDetectorFactory()
    {
        super();
    }

    /**
     * Registers at once; the no-argument path must call service before initialize, or
     * factoryService is still null.
     */
    public EdgeWallDetectorFactory(ObjectFactoryService factoryService)
    {
        this.factoryService = factoryService;
        initialize();
    }

    public void service(ServiceManager serviceManager) throws ServiceException
    {
        factoryService = (ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);
    }

    public void initialize()
    {
        factoryService.register("EdgeWallDetector", "default", this);
    }

    public Object createObject(String roleHint)
    {
        return new EdgeBasedWallDetector();
    }

    /**
     * Accepts any configuration and reads nothing from it.
     */
    public void configure(Configuration config) throws ConfigurationException {

    }
}
