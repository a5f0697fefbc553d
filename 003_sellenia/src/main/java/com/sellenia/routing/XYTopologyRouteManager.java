/*
 * Turns each target's stream of position hypotheses into route points on a discrete slot topology.
 * initialize must run first: it sets up the base manager and builds the slot finder that
 * routeRequest uses. routeRequest drops hypotheses that fail the quality check or map to no slot.
 * It records a jump point for a target's first slot, confirms a point in place when the slot is
 * unchanged, and otherwise asks the base class to search a path from the last slot. The workspace
 * and target state must be the WatchDogGroup and ConfirmedRouteState this class creates, because
 * both are cast.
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
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.target.TargetObjectInfo;

import org.apache.log4j.Logger;

public class XYTopologyRouteManager extends AbstractRouteManager
		implements ParametrizableObject,ReadOnlyRouteManager {
	static Logger logger = Logger.getLogger("com.sellenia.positioning.derivative.dveroute.xytopology");

	private XyTopologySetup setup;

    SlotTopologyBuilder slotFinder;

	public XYTopologyRouteManager(XyTopologySetup parameters) {
		this.setup = parameters;
	}

	/**
	 * @see com.sellenia.positioning.derivative.dveroute.facade.ReadOnlyRouteManager#getFactorySetup()
	 */
	public ObjectFactorySetup getFactorySetup() {
		return setup;
	}

	public Logger getLogger() {
		return logger;
	}

    public void initialize(PositioningComponentProvider provider) {
        long start = System.currentTimeMillis();
        if (logger.isDebugEnabled()) {
            logger.debug("Initializing route manager");
        }
        // Base setup runs before the slot finder is built, because the next lines read the
        // inherited objectFactoryService and topology fields.
        super.initialize2(provider,this.setup);

        this.slotFinder =  (SlotTopologyBuilder)
            objectFactoryService.createObject("SlotFinder");

        // The provider's PositioningModel module is cast to DiscreteTopologyLike, so a module of
        // another type throws ClassCastException.
        slotFinder.buildTopology(this.topology,
                (DiscreteTopologyLike) provider.getModule("PositioningModel"));

        long end = System.currentTimeMillis();

        if (logger.isDebugEnabled()) {
            logger.debug("Route manager initialization took " + (end - start) + " ms");
        }
    }

	/**
	 * @see com.sellenia.positioning.derivative.dveroute.facade.ReadOnlyRouteManager#routeRequest(com.sellenia.positioning.derivative.dveroute.facade.RouteInputScanData,
	 *      com.sellenia.positioning.derivative.dveroute.facade.RouteManagerWorkspace,
	 *      com.sellenia.positioning.derivative.dveroute.facade.RouteTargetState)
	 */
	public void routeRequest(RouteInputScanData scan,
			RouteManagerWorkspace ws, RouteTargetState st) {
		// Only a workspace from createRouteManagerWorkspace passes this cast; any other
		// RouteManagerWorkspace throws ClassCastException.
		WatchDogGroup w = (WatchDogGroup) ws;
        // Input counts are updated before filtering, so rejected hypotheses still appear in input
        // throughput and in the scan counter.
        w.inputPerSecondWatch.addOperation();
		w.inputScanCounter.updateValue(1);

        if (logger.isDebugEnabled()) {
            logger.debug("RouteManager.handleProbabilityDistribution("
                    + scan.getTargetId() +"," + scan.getTimestamp()
                    +"," + scan.getPositionHypothesis()+")");
        }


        PositionHypothesis hypothesis = scan.getPositionHypothesis();

        // Short-circuit order matters: hypothesis is checked for null before its quality and map
        // point are read.
        if (hypothesis == null ||
                !hypothesis.meetsQualityRequirements() ||
             hypothesis.getMapPoint() == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("hypothesis filtered out by route manager. quality:" +
                        (hypothesis != null?
                            hypothesis.getQualityLevel()
                            : "-1"));
            }
            return;
        }


        // Target state, timestamp and user reference go onto the workspace before the slot lookup,
        // and they stay there even when no slot is found.
        w.setReferences(((TargetRouteContext)st).getState(),scan.getTimestamp(),scan.getUserReference());
        Slot slot = slotFinder.slotFor(hypothesis.
                getMapPoint(),w.secondaryComponent);

        if (slot == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Hypothesis position could not be mapped to slot. MapPoint:" +
                        hypothesis.getMapPoint());
            }
            return;
        }

        long targetId = scan.getTargetId();

        // from tagsTrack, get last slot,timestamp
        ConfirmedRouteState tState = (ConfirmedRouteState)st;

        // With no history there is no earlier slot to search a path from, so the first point is
        // confirmed as a jump with a zero interval to the closest scan.
        if ( ! tState.hasHistory() ) {
            if (logger.isDebugEnabled()) {
                logger.debug("tag state empty, this is the first point");
            }
            RoutePoint jumpPoint = new RoutePoint(scan.getTimestamp(),
                    slot.getID(), hypothesis.getMapPoint());
            jumpPoint.setAsJump();
            jumpPoint.setTimeIntervalToClosestScanMs(0);
            confirmPoint(targetId,jumpPoint,tState,w);
        } else {
            Slot prevSlot = tState.getSlot();
            // Slots are compared by ID, not by identity. For example, a previous slot 12 and a new
            // slot 15 start a path search from 12 at the last route point time to 15 at this
            // scan's time, while 12 followed by 12 just confirms a new point.
            if (prevSlot.getID() != slot.getID()) {

                searchPathBetween(targetId,tState,w,
                        tState.getLastRoutePointTimestamp(),
                        prevSlot.getID(),
                        scan.getTimestamp(),
                        slot.getID());

            } else {
                RoutePoint point = new RoutePoint(scan.getTimestamp(),slot.getID(),
                        hypothesis.getMapPoint());
                point.setTimeIntervalToClosestScanMs(0);
                confirmPoint(targetId,point,tState,w);
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("RouteManager.handleProbabilityDistribution done.");
        }
	}

	/**
	 * @see com.sellenia.positioning.derivative.dveroute.facade.ReadOnlyRouteManager#routeFlushRequest(long,
	 *      com.sellenia.positioning.derivative.dveroute.facade.RouteTargetState,
	 *      com.sellenia.positioning.derivative.dveroute.facade.RouteManagerWorkspace)
	 */
	public final void routeFlushRequest(long end, RouteTargetState st,
			RouteManagerWorkspace ws) {
	}

	/**
	 * Updates output statistics for each route point; filterable points also raise the filtered
	 * counter, and they are still included in the output totals.
	 */
	protected void onRoutePoint(long target, RoutePoint point, TargetRouteContext state,
			RouteWorkspace context) {
        if (logger.isDebugEnabled()) {
            logger.debug("Creating new route point for tag:" + target
                    + " routePoint:" + point.toString());
        }

		// The same cast as in routeRequest, so the context must come from
		// createRouteManagerWorkspace.
		WatchDogGroup w = (WatchDogGroup) context;
        w.outputPerSecondWatch.addOperation();
		w.outputPointCounter.updateValue(1);
		if (point.isFilterable()) {
			w.filteredPointCounter.updateValue(1);
		}
	}

	public RouteManagerWorkspace
			createRouteManagerWorkspace() {
		// Every workspace shares this manager's shortestPathCache.
		return new WatchDogGroup(this,shortestPathCache);
	}

	public RouteTargetState createRouteTargetState(TargetObjectInfo targetInfo) {
		// routeRequest and destroyRouteTargetState both cast to ConfirmedRouteState, which only
		// states made here satisfy.
		return new ConfirmedRouteState(targetInfo);
	}

	/**
	 * Resets the state rather than discarding it; the cast throws for any state not made by
	 * createRouteTargetState.
	 */
	public void destroyRouteTargetState(RouteTargetState state) {
		((ConfirmedRouteState) state).reset();

	}

	/**
	 * @see com.sellenia.positioning.derivative.dveroute.facade.ReadOnlyRouteManager#requiresSelectedPositioningHypothesis()
	 */
	public final boolean requiresSelectedPositioningHypothesis() {
		// Reports that this manager needs the selected hypothesis, which routeRequest reads
		// through getPositionHypothesis.
		return true;
	}

    public final String getName() {
        return "xytopology";
	}


}
