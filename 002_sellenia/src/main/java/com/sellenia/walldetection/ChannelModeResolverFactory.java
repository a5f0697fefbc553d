/*
 * Object factory that, once registered under ChannelModeResolver/default, hands out a new
 * ChannelPackingResolver for every request, whatever the key. The container must call service
 * before initialize, because initialize registers through factoryService; the one-argument
 * constructor performs both steps itself.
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

public class ChannelModeResolverFactory implements ObjectFactory, Initializable, Configurable, Serviceable {
   protected ObjectFactoryService factoryService;
   /**
    * One PackingSettings object is shared by every resolver this factory creates, so a threshold
    * change reaches each resolver whose setChannelInfoProvider runs after the change.
    */
   protected PackingSettings settings = new PackingSettings();

   public ChannelModeResolverFactory() {
   }

   @Override
   public void service(final ServiceManager manager) throws ServiceException {
      this.factoryService = (ObjectFactoryService)manager.lookup(ObjectFactoryService.ROLE);
   }

   @Override
   public void configure(final Configuration config) throws ConfigurationException {
   }

   @Override
   public void initialize() {
      this.factoryService.register("ChannelModeResolver", "default", this);
   }

   @Override
   public Object createObject(final String key) {
      return new ChannelPackingResolver(settings);
   }

   public ChannelModeResolverFactory(ObjectFactoryService factoryService) {
      this.factoryService = factoryService;
      initialize();
   }
}
