package com.sellenia.planning.facade;

import com.sellenia.factory.ObjectFactoryService;

/**
 * Interface for any plugin that wants to contribute modules to the 
 * Planning System Factory.
 * <p>
 * The plugin implementation is expected to have a no-arg constructor to be loadable from
 * the Planning System Factory class.
 * <p>
 */
public interface PlanningSystemFactoryPlugin {

	/**
	 * Called from PlanningSystemFactory's static initializer, after the built-in factories are
	 * registered and before planning_system.conf is applied.
	 */
	void registerAdditionalModules(ObjectFactoryService objectFactory);
}
