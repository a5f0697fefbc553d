/*
 * Avalon component that registers itself as the default PropagatedSignalStrength factory and
 * builds signal strength visualizations from smoothed coverage settings. configure reads those
 * settings from the whole component configuration. Under a container, service must run before
 * initialize; the one-argument constructor registers at once.
 */
package com.sellenia.coverage;

import com.sellenia.factory.ObjectFactory;
import com.sellenia.factory.ObjectFactoryService;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;

public class PropagatedSignalStrengthFactory
  implements
    ObjectFactory,
    Initializable,
    Configurable,
    Serviceable {

  private SmoothedCoverageSettings propagationConfig =
      new SmoothedCoverageSettings();

  private ObjectFactoryService objectFactoryService;

  public PropagatedSignalStrengthFactory() {
    super();
  }

  public PropagatedSignalStrengthFactory( ObjectFactoryService objectFactoryService ) {
    this.objectFactoryService = objectFactoryService;
    initialize();
  }

  public void service( ServiceManager manager ) throws ServiceException {
    this.objectFactoryService = (ObjectFactoryService)
        manager.lookup( ObjectFactoryService.ROLE );
  }

  public void initialize() {
    objectFactoryService
      .register( "PropagatedSignalStrength", "default", this );
  }

  public Object createObject(String type) {
    // Every visualization built between two configure calls receives the same settings object.
    return new SignalStrengthVisualization(
        this.propagationConfig );
  }

  public void configure( Configuration config ) throws ConfigurationException {
    // A fresh object is configured, so the settings already handed to earlier visualizations are
    // left unchanged.
    propagationConfig = new SmoothedCoverageSettings();
    propagationConfig.configure( config );
  }

}
