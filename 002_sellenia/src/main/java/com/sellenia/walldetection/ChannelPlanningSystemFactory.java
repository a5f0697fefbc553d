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
 * Registered as the "PlanningSystem"/"default" subsystem, the planning manager of the planning
 * facade (PlanningManagerFactory.createPlanningManager). Each call returns a new, independent
 * ChannelPlanningSystem.
 */
public class ChannelPlanningSystemFactory implements ObjectFactory, Initializable, Configurable, Serviceable {
  protected ObjectFactoryService factoryService;

  /**
   * On this path, service must run before initialize, because initialize registers through
   * factoryService.
   */
  public ChannelPlanningSystemFactory() {
  }

  public ChannelPlanningSystemFactory(ObjectFactoryService objectFactoryService) {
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
    factoryService.register("PlanningSystem", "default", this);
  }

  @Override
  public Object createObject(final String s) {
    return new ChannelPlanningSystem(factoryService);
  }

  @Override
  public void configure(Configuration configuration) throws ConfigurationException {
  }
}
