/*
 * Collects probability-distribution scans per target device and turns them into confirmed route
 * points. initialize must run first. It builds the cost tree and shortest-path cache over the
 * discrete topology and wires them into the interpolating router; until it has run no scan queue
 * is created, so incoming scans are dropped. Each device's scans wait in its own queue. Once a
 * queue holds more than 15 scans, the router produces points, which go to every registered
 * listener and to a per-device dump stream.
 */
package com.sellenia.routing;

import com.sellenia.positioning.derivative.dveroute.facade.DeviceState;
import com.sellenia.positioning.derivative.dveroute.facade.RouteInputScanData;
import com.sellenia.positioning.derivative.dveroute.facade.RouteListener;
import com.sellenia.positioning.derivative.dveroute.facade.RouteManager;
import com.sellenia.positioning.derivative.dveroute.facade.RoutePoint;
import com.sellenia.positioning.model.topology.PositioningComponentProvider;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.system.factory.PositioningSystemFactory;
import com.sellenia.util.text.PrintStreamPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Default implementation of routing.
 */
public class RouteManagerImpl extends AbstractRouteManager2 
                              implements RouteListener, RouteManager {
    ArrayList listeners = new ArrayList();
    /**
     * Scan queue per device id, created on the first scan that arrives after initialize.
     */
    TreeMap routeStates = new TreeMap();
    PositioningComponentFactory router = null;
    private PositioningComponentProvider componentProvider = null;
    private ComponentHandler routeCosts;
    private ComponentSetup pathCache;
    private ComponentOutput routeContext = null;
    HashMap deviceStates = new HashMap();
    PrintStreamPool dumpStreams = new PrintStreamPool("C:\\bar2\\dump");

    /**
     * Creates a new instance.
     */
    public RouteManagerImpl(DefaultConfigurator configurator) {
        super();
    }

    /** Construct positioning components based on component provider. */
    @Override
    public void initialize(PositioningComponentProvider componentProvider) {
        this.componentProvider = componentProvider;
        DiscreteTopology discreteTopology;
        discreteTopology = (DiscreteTopology)this.componentProvider.
                           getModule("DiscreteTopology");
        TransitionModel transitionModel = new TransitionModel();
        router = new RouteInterpolator(transitionModel);

        // Build route length tree
        routeCosts = new ComponentHandler();
        double ignoreSearchRadius = 10.0;
        // The cost tree is built with a fixed search radius of 10.0 before the cache and router
        // use it.
        routeCosts.build(discreteTopology, ignoreSearchRadius);

        // Construct shortest path implementation
        pathCache = (ComponentSetup)PositioningSystemFactory.
                    getObjectFactoryService().createObject("ShortestPathCache");
        pathCache.setTopology(discreteTopology);
        int maxCacheSize = 100000;
        pathCache.select(maxCacheSize);
        
        // This runs last because it needs the built cost tree and the cache with its topology
        // already set.
        router.initComponents(this.componentProvider, pathCache, routeCosts);
    }

    /** Register listener. */
    @Override
    public void register(RouteListener listener) {
        listeners.add(listener);
    }

    /** Up-stream notification. */
    @Override
    public void confirmRoutePoint(RoutePoint mapPoint, long targetId, 
                                  Object userReferenceId) {
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            RouteListener listener = (RouteListener)i.next();
            listener.confirmRoutePoint(mapPoint, targetId, userReferenceId);
        }
    }

    /**
     * Handle positioning requests.
     */
    @Override
    public void handleProbabilityDistribution(RouteInputScanData rawScan) {
        long deviceId = ((RouteInputScan)rawScan).targetId;
        // Accumulate scan results
        RouteScanQueue queue = (RouteScanQueue)this.routeStates.get(deviceId);
        // Without a provider, before initialize, no queue is created and the scan is discarded.
        if (queue == null && this.componentProvider != null) {
            queue = new RouteScanQueue();
            this.routeStates.put(deviceId, queue);
        }
        if (queue == null) {
            return;
        }
        queue.add(rawScan);
        // Processing starts at the 16th queued scan. When no point is confirmed, the queue keeps
        // its scans, and every later scan reruns the router on the larger queue.
        if (queue.size() <= 15) {
            return;
        }
        // Obtain routing settings on first use
        if (routeContext == null) {
            // Fetched once and shared by all devices.
            routeContext = router.getSettings();
        }
        // Build new positions
        List confirmedMapPoints = router.createComponents(queue, routeContext);
        if (confirmedMapPoints.size() > 0) {
            // Last confirmed point is used as the point of origin
            RoutePoint origin = (RoutePoint)
                                confirmedMapPoints.get(confirmedMapPoints.size()-1);
            queue.expire(origin.timestamp);
            queue.clearPoint();
            queue.setPoint(origin);
            // Dump of translated points
            for (Iterator i = confirmedMapPoints.iterator(); i.hasNext();) {
                RoutePoint p = (RoutePoint)i.next();
                confirmRoutePoint(p, ((RouteInputScan)rawScan).targetId, 
                                  RouteListener.USER_REFERENCE_ID_UNSPECIFIED);
                // Dump
                dumpStreams.getOutput("route" + deviceId).println(
                    p.timestamp + "\t" + 
                    p.getMapPoint().getX() + "\t" + 
                    p.getMapPoint().getY() + "\t" + 
                    p.getMapPoint().getMapId()
                );
            }
        }
    }

    /** Flush all remaining data. */
    @Override
    public void flush(DeviceState state) {
        // Ignore
    }

    /** Unregister listener. */
    @Override
    public void unregister(RouteListener listener) {
        listeners.remove(listener);
    }
}
