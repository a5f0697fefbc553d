/*
 * Declares a route manager that takes scan input through handleProbabilityDistribution, keeps
 * RouteListeners through register and unregister, and flushes per device through a DeviceState.
 */
package com.sellenia.positioning.derivative.dveroute.facade;

import com.sellenia.positioning.model.topology.PositioningComponentProvider;
import com.sellenia.util.text.PrintStreamPool;

public interface RouteManager {

    public final static String NAME = "RouteManager";

    void setDebugEnabled(PrintStreamPool debugLogger);

    void initialize(PositioningComponentProvider specification);

    void handleProbabilityDistribution(RouteInputScanData candidate);

    void register(RouteListener rp);

    void unregister(RouteListener rp);

    void flush(DeviceState state);
}
