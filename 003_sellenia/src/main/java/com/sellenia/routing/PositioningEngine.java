/*
 * Declares a positioning engine that takes a quantity service and model plus a configuration map,
 * then runs over two iterators with a time series and a problem source. The LoggerConfigurator
 * passed to run is the kind getLoggerConfigurator supplies for a target; NULL_ENGINE is one shared
 * instance built from ForwardingListener with a null argument.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.target.TargetObjectInfo;

import java.util.HashMap;
import java.util.Iterator;

public interface PositioningEngine {
	void setQuantityService(QuantityService quantityService, QuantityModel quantityModel);
	PositioningEngine NULL_ENGINE = new ForwardingListener(null);
	public PositioningProblemSource getProblemSource();
	public LoggerConfigurator getLoggerConfigurator(final TargetObjectInfo target);
	void run(final LoggerConfigurator target, final Iterator iterator1, final Iterator iterator2, final TimeSeries2 timeSeries2, final PositioningProblemSource problemSource);
	void configure(HashMap configuration);
}
