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

/**
 * Registered as the "default" ApplicapleWlanTechnologySelector: the selector of the WLAN technologies capacity is planned for.
 */
public class PlanningServiceFactory implements ObjectFactory, Initializable, Configurable, Serviceable {
  protected ObjectFactoryService factoryService;

  /**
   * On this path, service must run before initialize, because initialize registers through
   * factoryService.
   */
  public PlanningServiceFactory() {
  }

  public PlanningServiceFactory(ObjectFactoryService objectFactoryService) {
    this.factoryService = objectFactoryService;
    // Registers immediately, without waiting for a container lifecycle.
    this.initialize();
  }

  @Override
  public void service(ServiceManager manager) throws ServiceException {
    this.factoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
  }

  @Override
  public void initialize() {
    factoryService.register("ApplicapleWlanTechnologySelector", "default", this);
  }

  @Override
  public Object createObject(final String s) {
    // Each call returns a new, independent object.
    return new ApplicableWlanTechnologySelector();
  }

  @Override
  public void configure(Configuration configuration) throws ConfigurationException {
  }
}
