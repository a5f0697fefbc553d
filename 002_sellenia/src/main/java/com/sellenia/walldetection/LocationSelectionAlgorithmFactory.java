/*
 * Avalon component that registers itself as the generic LocationSelectionAlgorithm factory and
 * builds planners that share one settings object. In a container, service, configure and
 * initialize run in that order, so registration follows loading the settings. The one-argument
 * constructor instead registers at once, with default settings.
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

/**
 * Factory for the location selection algorithm.
 * 
 * @see HotspotLocationPlanner
 */
public class LocationSelectionAlgorithmFactory implements ObjectFactory, Initializable, Configurable, Serviceable
{

  protected ObjectFactoryService factoryService;
  protected PlacementThresholds  settings;



  public LocationSelectionAlgorithmFactory()
  {
    settings = new PlacementThresholds();
  }



  public LocationSelectionAlgorithmFactory(ObjectFactoryService factoryService)
  {
    this();
    this.factoryService = factoryService;
    initialize();
  }



  @Override
  public void service(ServiceManager serviceManager) throws ServiceException
  {
    factoryService = (ObjectFactoryService)serviceManager.lookup(ObjectFactoryService.ROLE);
  }



  @Override
  public void initialize()
  {
    // Needs factoryService set, through service or the constructor, or this call throws a
    // NullPointerException.
    factoryService.register("LocationSelectionAlgorithm", "generic", this);
  }



  @Override
  public Object createObject(String arg)
  {
    // The argument is ignored; every planner gets the same settings instance and factory service.
    return new HotspotLocationPlanner(settings, factoryService);
  }



  @Override
  public void configure(Configuration config) throws ConfigurationException
  {
    Configuration runOptions = config.getChild("planning").getChild("locationSelection");
    settings.loadConfiguration(runOptions);
  }

}

/* end of file */
