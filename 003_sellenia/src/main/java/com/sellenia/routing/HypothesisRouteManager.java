/*
 * Route manager named "hypoviterbi" that passes each target's scans to a RouteHypothesisTracker.
 * initialize builds the slot topology. createRouteManagerWorkspace and createRouteTargetState
 * supply a RouteManagerMonitor and a tracker, and routeRequest and routeFlushRequest cast their
 * arguments back to those types, so the objects passed in must come from these methods.
 * routeRequest updates the monitor counters and adds the scan to the tracker, and
 * routeFlushRequest has the tracker flush its batch with the given timestamp.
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

import org.apache.log4j.Logger;

public class HypothesisRouteManager extends AbstractRouteManager implements ParametrizableObject, ReadOnlyRouteManager {
	static Logger LOG = Logger.getLogger("com.sellenia.positioning.derivative.dveroute.hypoviterbi");
	HypoViterbiFactorySetup setup;
	SlotTopologyBuilder slotFinder;
	
	/**
	 * Each batch is a new MapPointPathNode bound to this manager. The monitor argument is not
	 * read, and finishBatch does nothing.
	 */
	MapPointPathNode createBatch(RouteManagerMonitor monitor) {
		return new MapPointPathNode(this);
	}

	void finishBatch(RouteManagerMonitor monitor, MapPointPathNode batch) {
	}

	public HypothesisRouteManager(HypoViterbiFactorySetup setup) {
		this.setup = setup;
	}

	@Override
	public ObjectFactorySetup getFactorySetup() {
		return setup;
	}
	
	@Override
	public void initialize(PositioningComponentProvider componentProvider) {
		long start = System.currentTimeMillis();
		if(LOG.isDebugEnabled()) {
			LOG.debug("Initializing route manager");
		}
		
		// Runs before the lines that use objectFactoryService and topology, which this method does
		// not set itself.
		super.initialize2(componentProvider,setup);
					
		// The object made for "SlotFinder" and the "PositioningModel" module are both cast, so
		// other types fail with ClassCastException. buildTopology then receives topology and the
		// model.
		slotFinder = (SlotTopologyBuilder)this.objectFactoryService.createObject("SlotFinder");
		DiscreteTopologyLike zf = (DiscreteTopologyLike)componentProvider.getModule("PositioningModel");
		slotFinder.buildTopology(topology,zf);
		
		long end = System.currentTimeMillis();
		if(LOG.isDebugEnabled()) {
			LOG.debug("Route manager initialization took " + (end-start) + " ms");
		}		
	}
	
	@Override
	public void routeRequest(RouteInputScanData scandata, RouteManagerWorkspace workspace, RouteTargetState state) {
		RouteManagerMonitor monitor = (RouteManagerMonitor)workspace;
		// For each scan, the marked-slot count goes into the histogram with weight 1.0, the rate
		// counter records one operation, and the scan counter rises by 1.
		monitor.outputHistogram.add(scandata.getMarkedSlotCount(),1.0);
		monitor.inputPerSecond.addOperation();
		monitor.inputScanCounter.updateValue(1);
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("RouteManager.handleProbabilityDistribution("+scandata.getTargetId()+","+scandata.getTimestamp()+","+scandata.getAllPositionHypothesis()+")");
		}
		RouteHypothesisTracker tracker = (RouteHypothesisTracker)state;
		// The same workspace object is also cast to RouteWorkspace here, so it must be both a
		// RouteManagerMonitor and a RouteWorkspace.
		tracker.addScan(scandata, (RouteWorkspace)workspace);
		
		if(debugOutputPool != null) {
			// Opens one stream per target, named "debug-hypos-tag-" plus the target ID. Each
			// hypothesis writes a tab-separated line of scan timestamp, map point and probability.
			PrintStream debugOut = debugOutputPool.getOutput("debug-hypos-tag-"+scandata.getTargetId());
			Iterator it = scandata.getAllPositionHypothesis().iterator();
			while (it.hasNext()) {
				PositionHypothesis h = (PositionHypothesis)it.next();
				debugOut.println(scandata.getTimestamp()+"\t"+mapPointToString(h.getMapPoint())+"\t"+h.getProbability()+"\t");
			}
		}		
	}

	@Override
	public final void routeFlushRequest(long timestamp, RouteTargetState state, RouteManagerWorkspace workspace) {
		RouteManagerMonitor monitor = (RouteManagerMonitor)workspace;
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("routeFlushRequest("+timestamp+")");
		}
		
		RouteHypothesisTracker tracker = (RouteHypothesisTracker)state;
		tracker.flushBatch(timestamp, monitor);
	}

	@Override
	public RouteManagerWorkspace createRouteManagerWorkspace() {
		// Reads topology, so initialize must run first. The workspace gets the shortest-path cache
		// and the slot count.
		return new RouteManagerMonitor(this, shortestPathCache, topology.getSlotCount());
	}

	@Override
	public RouteTargetState createRouteTargetState(TargetObjectInfo targetInfo) {
		// The tracker gets setup.count(), setup.getScanMax(), the slot count and the target info;
		// destroyRouteTargetState later resets it.
		return new RouteHypothesisTracker(this, setup.count(), setup.getScanMax(), topology.getSlotCount(), targetInfo);
	}
	
	@Override
	public void destroyRouteTargetState(RouteTargetState state) {
		((RouteHypothesisTracker)state).reset();
	}

	@Override
	public Logger getLogger() {
		return LOG;
	}

	@Override
	public final boolean requiresAllPositioningHypotheses() {
		return true; 
	}

	@Override
	public final String getName() {
		return "hypoviterbi";
	}
	
	@Override
	protected void onRoutePoint(long timestamp, RoutePoint rp, TargetRouteContext routeTrack,  RouteWorkspace workspace) {
		if(debugOutputPool != null) {			
			// The stream name uses the timestamp argument, so each distinct timestamp opens its
			// own "route-points-" stream. The line holds the route point's own timestamp and map
			// point.
			PrintStream debugOut = debugOutputPool.getOutput("route-points-"+timestamp);
			debugOut.println(rp.getTimestamp()+"\t"+mapPointToString(rp.mp));
		}
	}

}
