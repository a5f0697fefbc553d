/*
 * Registers itself with the object factory service as the default QuantityVectorEvidenceFunction
 * factory and hands out ExcessSignalScorer instances built on one shared EvidenceConfig. Under the
 * Avalon lifecycle the service is looked up first, the algorithm child is configured next, and
 * initialize registers the factory last.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.factory.ParametrizableObjectFactory;
import com.sellenia.factory.setup.ObjectFactorySetup;

import org.apache.avalon.framework.activity.Initializable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.service.ServiceException;
import org.apache.avalon.framework.service.ServiceManager;
import org.apache.avalon.framework.service.Serviceable;

public class QuantityVectorEvidenceFactory
implements ParametrizableObjectFactory, Initializable, Configurable, Serviceable {

  protected ObjectFactoryService factoryService;

  protected EvidenceConfig algorithm = new EvidenceConfig();

  public QuantityVectorEvidenceFactory() {
  }

  /**
   * Registers at once without configure, so the EvidenceConfig keeps whatever its constructor
   * sets.
   */
  public QuantityVectorEvidenceFactory(ObjectFactoryService factoryService_) {

    factoryService = factoryService_;
    initialize();
  }

  public void service(ServiceManager manager) throws ServiceException {

    factoryService =
      (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
  }

  public void initialize() {

    factoryService.register("QuantityVectorEvidenceFunction", "default", this);
  }

  /**
   * Ignores objectName; every scorer gets the same EvidenceConfig instance, so later configuration
   * changes reach all of them.
   */
  public Object createObject(String objectName) {

    return new ExcessSignalScorer(algorithm);
  }

  public void configure(Configuration config) throws ConfigurationException {

    Configuration algorithmConfig = config.getChild("algorithm");

    algorithm.configure(algorithmConfig);
  }

  public ObjectFactorySetup getFactorySetup() {
    return null;
  }
}
