/*
 * Forwards every PositioningEngine call to a wrapped delegate, returning null or doing nothing
 * while the delegate is null. Calling update swaps the delegate for PositioningEngine.NULL_ENGINE,
 * so all later calls go to that shared engine instead of the one given at construction.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.target.TargetObjectInfo;

import java.util.HashMap;
import java.util.Iterator;

public class ForwardingListener implements Updatable, PositioningEngine {

  PositioningEngine delegate;

  public ForwardingListener(PositioningEngine d) {
    delegate = d;
  }

  @Override
  public LoggerConfigurator getLoggerConfigurator(TargetObjectInfo targetInfo) {

    // Returns the delegate's result, or null when there is no delegate.
    if (delegate != null)
      return delegate.getLoggerConfigurator(targetInfo);

    return null;
  }

  @Override
  public PositioningProblemSource getProblemSource() {
    if (delegate != null) {
      return delegate.getProblemSource();
    }

    return null;
  }

  @Override
  public void configure(HashMap map) {

    if (delegate != null) {
      delegate.configure(map);
    }
  }

  @Override
  public void setQuantityService(QuantityService service, QuantityModel model) {

    if (delegate != null) {
      delegate.setQuantityService(service, model);
    }
  }

  @Override
  public void run(LoggerConfigurator configurator, Iterator targetIterator, Iterator gpsIterator, TimeSeries2 timeSeries, PositioningProblemSource problemSource) {

    if (delegate != null) {
      delegate.run(configurator, targetIterator, gpsIterator, timeSeries, problemSource);
    }
  }

  /**
   * Detaches the wrapped engine; from here on the null checks pass, and calls reach NULL_ENGINE
   * rather than returning null or being dropped.
   */
  @Override
  public void update() {
    delegate = PositioningEngine.NULL_ENGINE;
  }

}
