package com.sellenia.routing;

import com.sellenia.positioning.derivative.dveroute.facade.RouteInputScanDataBuilder;

/**
 * Scan data builder for a route.
 */
public interface RouteScanDataWriter extends RouteInputScanDataBuilder {
    public void setPriority(int index, double value);

    /**
     * Ends the building of this route's scan data.
     */
    public void resetPriority();
}
