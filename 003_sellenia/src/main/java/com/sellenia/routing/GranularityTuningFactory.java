/*
 * Supplies SurveyRouteProcessor objects to an ObjectFactoryService under the type
 * "GranularityTuning" and the name "default". The service comes either from the second
 * constructor, which registers at once, or from a ServiceManager lookup. configure swaps in a
 * ZonePartitionConfig read from the "algorithm" child, and each processor created after that uses
 * it.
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

public class GranularityTuningFactory implements ObjectFactory,
      Initializable, Configurable, Serviceable {

   protected ObjectFactoryService factoryService;
   protected ZonePartitionConfig algorithmConfig = new ZonePartitionConfig();
   
   public GranularityTuningFactory() {}

   public GranularityTuningFactory(ObjectFactoryService service) {
      factoryService = service;
      initialize();
   }

   public void service(ServiceManager manager) throws ServiceException {
      factoryService = (ObjectFactoryService) manager
            .lookup(ObjectFactoryService.ROLE);
   }

   /**
    * factoryService must already be set, by the constructor or by service(), or this call throws
    * NullPointerException.
    */
   public void initialize() {
      factoryService.register("GranularityTuning", "default", this);
   }

   public Object createObject(String resourceName) {
      // resourceName is ignored, and each call builds a new processor.
      return new SurveyRouteProcessor(algorithmConfig);
   }

   public void configure(Configuration config)
         throws ConfigurationException {
      Configuration sub = config.getChild("algorithm");

      // A fresh config object replaces the old one, so processors made earlier do not see the new
      // settings.
      algorithmConfig = new ZonePartitionConfig();
      algorithmConfig.configure(sub);
   }
}
