/*
 * Registers itself with an ObjectFactoryService as the default SlotFinder factory, and creates a
 * ZoneRailSlotFinder on each request. Under a container, service must supply the factory service
 * before initialize registers it; the one-argument constructor does both steps at once.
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

public class SlotFinderFactory implements ObjectFactory, Initializable, Configurable, Serviceable {
  private ObjectFactoryService factoryService;

  /**
   * Container path: the factory service stays null until service runs, so calling initialize
   * before service throws NullPointerException.
   */
  public SlotFinderFactory() {
  }

  public SlotFinderFactory(ObjectFactoryService factory) {
    factoryService = factory;
    initialize();
  }

  public void service(ServiceManager serviceManager) throws ServiceException {
    factoryService = (ObjectFactoryService)serviceManager.lookup(ObjectFactoryService.ROLE);
  }

  public void initialize() {
    factoryService.register("SlotFinder", "default", this);
  }

  public Object createObject(String roleName) {
    // The role name is ignored; every call returns a new instance.
    return new ZoneRailSlotFinder();
  }

  public void configure(Configuration config) throws ConfigurationException {

  }

}
