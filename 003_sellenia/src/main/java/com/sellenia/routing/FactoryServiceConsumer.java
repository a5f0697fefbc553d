package com.sellenia.routing;

import com.sellenia.factory.ObjectFactoryService;

/**
 * Components which consume Factory Services should implement this
 * interface
 */
public interface FactoryServiceConsumer {

	/**
	 * Attaches given objectFactoryService in consumer
	 * @param objectFactoryService to attach to consumer
	 */
	void attachFactoryService(ObjectFactoryService objectFactoryService);

}
