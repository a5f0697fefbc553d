/*
 * Feeds each incoming scan to a per-target IncrementalHypothesisRouteTracker. routeRequest counts
 * the scan on the workspace's RouteMonitor, adds the scan to the tracker and then calls the
 * tracker's maybeFlush with the scan's priority flag. routeFlushRequest calls maybeFlush with that
 * flag set to true. initialize must run before any request, because it builds the slot topology
 * from the PositioningModel module. When a debug output pool is set, hypotheses and route points
 * are written as tab-separated lines.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.ObjectFactorySetup;
import com.sellenia.factory.setup.ParametrizableObject;
import com.sellenia.positioning.derivative.dveroute.facade.ReadOnlyRouteManager;
import com.sellenia.positioning.derivative.dveroute.facade.RouteInputScanData;
import com.sellenia.positioning.derivative.dveroute.facade.RouteManagerWorkspace;
import com.sellenia.positioning.derivative.dveroute.facade.RoutePoint;
import com.sellenia.positioning.derivative.dveroute.facade.RouteTargetState;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.model.topology.PositioningComponentProvider;
import com.sellenia.positioning.target.TargetObjectInfo;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Route manager that feeds every position hypothesis of each scan into the target's IncrementalHypothesisRouteTracker
 * and prunes the tracker after each scan.
 */
public class IncrementalHypothesisRouteManager extends AbstractRouteManager implements
            ParametrizableObject, ReadOnlyRouteManager
{
    static Logger LOG = Logger.getLogger(
            "com.sellenia.positioning.derivative.dveroute.inchypoviterbi");
    
    IncrementalHypothesisSetup factorySetup;
    
    SlotTopologyBuilder slotFinder;
    
    public IncrementalHypothesisRouteManager(IncrementalHypothesisSetup factorySetup)
    {
        this.factorySetup = factorySetup;
    }
    
    public ObjectFactorySetup getFactorySetup()
    {
        return this.factorySetup;
    }
    
    public void initialize(PositioningComponentProvider pcp)
    {
        long startTime = System.currentTimeMillis();
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Initializing route manager");
        }
        // The inherited setup runs first because the next lines read the inherited
        // objectFactoryService and topology fields.
        super.initialize2(pcp, factorySetup);
        slotFinder = (SlotTopologyBuilder)objectFactoryService.createObject("SlotFinder");

        // The module is cast to DiscreteTopologyLike, so a PositioningModel module of any other
        // type throws ClassCastException here.
        slotFinder.buildTopology(topology,
                (DiscreteTopologyLike)pcp.getModule("PositioningModel"));
        long endTime = System.currentTimeMillis();
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Route manager initialization took " + (endTime - startTime) + " ms");
        }
    }

    public void routeRequest(RouteInputScanData inputScan,
            RouteManagerWorkspace workspace, RouteTargetState state)
    {
        // The workspace must be the RouteMonitor made by createRouteManagerWorkspace, or this cast
        // throws.
        RouteMonitor monitor = (RouteMonitor)workspace;
        monitor.inputPerSecond.addOperation();
        monitor.visibleInputScanCounter.updateValue(1);

        if (LOG.isDebugEnabled())
        {
            LOG.debug("RouteManager.handleProbabilityDistribution(" + 
                    inputScan.getTargetId() + "," + inputScan.getTimestamp() + ","
                    + inputScan.getAllPositionHypothesis() + ")");
        }
        
        IncrementalHypothesisRouteTracker tracker = (IncrementalHypothesisRouteTracker)state;
        // The scan is added before maybeFlush so that the flush decision already includes this
        // scan.
        tracker.addScan(inputScan, (RouteWorkspace)workspace);
        tracker.maybeFlush(inputScan.getTargetId(), monitor, inputScan.isPriorityScan());
        
        if (this.debugOutputPool != null)
        {
            // There is one debug stream per target id, and each hypothesis becomes a line of
            // timestamp, map point, probability and a trailing tab.
            PrintStream nameListStream = this.debugOutputPool.getOutput("debug-hypos-tag-" + inputScan.getTargetId());
            Iterator iter = inputScan.getAllPositionHypothesis().iterator();
            while (iter.hasNext())
            {
                PositionHypothesis hypo = (PositionHypothesis)iter.next();
                nameListStream.println(inputScan.getTimestamp() + "\t" + this.mapPointToString(hypo.getMapPoint())
                        + "\t" + hypo.getProbability() + "\t");
            }
        }
    }
    
    void handleHypotheses(RouteMonitor monitor, List hypoNodes)
    {
    }
    /**
     * Flushes the route of the given target.
     */
    public final void routeFlushRequest(long targetId, RouteTargetState state,
            RouteManagerWorkspace workspace)
    {
        RouteMonitor monitor = (RouteMonitor)workspace;
        
        if (LOG.isDebugEnabled())
        {
            LOG.debug("routeFlushRequest(" + targetId + ")");
        }
        
        // The state must be the tracker made by createRouteTargetState, as in routeRequest.
        IncrementalHypothesisRouteTracker tracker = (IncrementalHypothesisRouteTracker)state;
        // Unlike routeRequest, where the flag comes from isPriorityScan, the flag is always true
        // here.
        tracker.maybeFlush(targetId, monitor, true);
    }

    public RouteManagerWorkspace createRouteManagerWorkspace()
    {
        // Every workspace made here shares this manager's shortestPathCache.
        return new RouteMonitor(this, shortestPathCache);
    }

    public RouteTargetState createRouteTargetState(TargetObjectInfo targetInfo)
    {
        return new IncrementalHypothesisRouteTracker(this, targetInfo);
    }

    public void destroyRouteTargetState(RouteTargetState state)
    {
       
         IncrementalHypothesisRouteTracker tracker = (IncrementalHypothesisRouteTracker)state;
         // Destroying a target state only calls reset on its tracker, so the tracker object itself
         // is not discarded here.
         tracker.reset();
    }
    
    SearchNode createTrellisState(RouteMonitor monitor)
    {
        return new SearchNode(this);
    }
    
    public Logger getLogger()
    {
        return LOG;
    }

    public final boolean requiresAllPositioningHypotheses()
    {
        // Returning true fits routeRequest, which reads and logs every hypothesis through
        // getAllPositionHypothesis.
        return true;
    }
    
    protected void onRoutePoint(long route, RoutePoint point, TargetRouteContext trackState, RouteWorkspace workspace)
    {
        if (this.debugOutputPool != null)
        {
            // There is one stream per route id, and each point is written as its timestamp and map
            // point.
            PrintStream routeStream = this.debugOutputPool.getOutput("route-points-" + route);
            routeStream.println(point.timestamp + "\t" + mapPointToString(point.mp));
        }
    }
    public final String getName()
    {
        return "incrhypo";
    }
}
