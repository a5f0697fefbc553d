/*
 * Registers this factory with an object-factory service under the name pair
 * ContextEventManager/default. Each createObject call then returns a new EventCreatorProvider
 * built over one shared listener holder and given the same factory service. The service must be
 * set before initialize runs, because registration uses it. The Avalon service call or the
 * one-argument constructor sets it. configure reads nothing.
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

public class ContextEventManagerFactory implements ObjectFactory, Initializable, Configurable, Serviceable {
  protected ObjectFactoryService factoryService;
  /**
   * One instance shared by every provider this factory creates.
   */
  protected EmptyMarker2 listeners = new EmptyMarker2();

  public ContextEventManagerFactory() {}

  public ContextEventManagerFactory(ObjectFactoryService factoryService) {
    this.factoryService = factoryService;
    initialize();
  }

  public void service(ServiceManager serviceManager) throws ServiceException {
    factoryService = (ObjectFactoryService) serviceManager.lookup(ObjectFactoryService.ROLE);
  }

  public void initialize() {
    factoryService.register("ContextEventManager", "default", this);
  }

  public void configure(Configuration config) throws ConfigurationException {
  }

  /**
   * objectName is not read; every call builds a fresh provider.
   */
  public Object createObject(String objectName) {
    EventCreatorProvider accessor =
        new EventCreatorProvider(listeners);
    accessor.setObjectFactory(factoryService);
    return accessor;
  }
}
