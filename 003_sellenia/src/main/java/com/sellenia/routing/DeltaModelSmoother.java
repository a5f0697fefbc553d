/*
 * Holds a WeightingFactorySetup and hands it back as its factory setup; a watchdog for queue size
 * is created once and shared by every instance.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.ObjectFactorySetup;
import com.sellenia.factory.setup.ParametrizableObject;
import com.sellenia.monitor.WatchDog;

public class DeltaModelSmoother implements ParametrizableObject {
	private WeightingFactorySetup setup;
	private static WatchDog queueWatchDog = new WatchDog("Delta smoother:queue size", 0, 1000, 1000, 2000);

	public DeltaModelSmoother(WeightingFactorySetup settings) {
		setup = settings;
	}

	@Override
	public ObjectFactorySetup getFactorySetup() {
		return setup;
	}

}
