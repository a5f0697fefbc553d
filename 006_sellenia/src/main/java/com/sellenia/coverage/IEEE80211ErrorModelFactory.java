/*
 * Avalon component that registers itself with the object factory service as the default
 * IEEE80211ErrorModel factory and hands out a PacketRetransmissionModel per request. Under a
 * container, service must run before initialize so that the factory service is set; the
 * one-argument constructor does both steps itself.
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

public class IEEE80211ErrorModelFactory  implements ObjectFactory, Initializable, Configurable, Serviceable {

	private ObjectFactoryService objectFactoryService;

	public IEEE80211ErrorModelFactory(){

	}

	public IEEE80211ErrorModelFactory(ObjectFactoryService objectFactoryService) {
		this.objectFactoryService = objectFactoryService;
		initialize();
	}

	public void service(ServiceManager manager) throws ServiceException {

		this.objectFactoryService = (ObjectFactoryService) manager.lookup(ObjectFactoryService.ROLE);
	}

	public void initialize() {
		objectFactoryService.register("IEEE80211ErrorModel", "default", this);
	}

	/**
	 * The type argument is ignored, and each call builds a separate instance.
	 */
	public Object createObject(String type) {
		return new PacketRetransmissionModel();
	}

	/**
	 * Reads no settings, so any configuration is accepted.
	 */
	public void configure(Configuration config) throws ConfigurationException {
	}

}
