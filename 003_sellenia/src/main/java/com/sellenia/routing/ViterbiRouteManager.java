/*
 * Route manager registered by the name viterbi. initialize sets up the base manager and fetches
 * the TopologyNavigator module. routeRequest records statistics for each scan in the workspace.
 * When the setup is preferred, it spreads each slot's probability onto nearby slots before passing
 * the scan to the target's RouteTracker. routeFlushRequest then asks that tracker to estimate the
 * route up to a timestamp. Workspaces and per-target trackers come from the create methods and are
 * sized by the topology's slot count.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.ObjectFactorySetup;
import com.sellenia.factory.setup.ParametrizableObject;
import com.sellenia.math.util.Marker;
import com.sellenia.positioning.derivative.dveroute.facade.ReadOnlyRouteManager;
import com.sellenia.positioning.derivative.dveroute.facade.RouteInputScanData;
import com.sellenia.positioning.derivative.dveroute.facade.RouteManagerWorkspace;
import com.sellenia.positioning.derivative.dveroute.facade.RouteTargetState;
import com.sellenia.positioning.model.topology.PositioningComponentProvider;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.target.TargetObjectInfo;

import org.apache.log4j.Logger;

public class ViterbiRouteManager extends AbstractRouteManager
        implements ParametrizableObject, ReadOnlyRouteManager {
    static Logger logger = Logger.getLogger(
            "com.sellenia.positioning.derivative.dveroute.xytopology");

    ViterbiFactorySetup factorySetup;
    PropagationContext topologyNavigator;

    /**
     * Each call creates a new path node bound to this manager; the monitor is not used.
     */
    SlotPathNode newTransitionState(RadioMapMonitor monitor) {
        return new SlotPathNode(this);
    }

    /**
     * Intentionally does nothing for this manager.
     */
    void applyTransitionState(RadioMapMonitor monitor,
            SlotPathNode expander) {
    }

    public ViterbiRouteManager(ViterbiFactorySetup factorySetup) {
        this.factorySetup = factorySetup;
    }

    public ObjectFactorySetup getFactorySetup() {
        return factorySetup;
    }

    /**
     * Must run before any preferred routeRequest, since computeSlotProbabilities reads
     * topologyNavigator, which is set only here. Timing is logged only at debug level.
     */
    public void initialize(PositioningComponentProvider provider) {        
        long startTimeMillis = System.currentTimeMillis();
        if (logger.isDebugEnabled()) {
            logger.debug("Initializing route manager");
        }
        super.initialize2(provider, factorySetup);

        topologyNavigator = (PropagationContext) provider.getModule("TopologyNavigator");
        long endTimeMillis = System.currentTimeMillis();
        if (logger.isDebugEnabled()) {
            logger.debug("Route manager initialization took "
                    + (endTimeMillis - startTimeMillis) + " ms");
        }        
    }

    public void routeRequest(RouteInputScanData inputScanData, RouteManagerWorkspace monitor1,
        RouteTargetState tracker1) {
        // The casts require the workspace from createRouteManagerWorkspace and the tracker from
        // createRouteTargetState; any other implementation fails with ClassCastException.
        RadioMapMonitor monitor = (RadioMapMonitor)monitor1;
        // The histogram counts how many scans arrive with each number of marked slots.
        monitor.pointHistogram.add(inputScanData.getMarkedSlotCount(), 1.0);
        monitor.inputPerSecWatch.addOperation();
        monitor.inputScanWatch.updateValue(1);        
        if (logger.isDebugEnabled()) {
            logger.debug("RouteManager.handleProbabilityDistribution("
                    + inputScanData.getTargetId() + ","
                    + inputScanData.getTimestamp() + ","
                    + inputScanData.getPositionHypothesis() + ")");
        }
        // Slot probabilities are reshaped before the scan reaches the tracker, so the tracker sees
        // the spread values.
        if (factorySetup.isPreferred()) {
            computeSlotProbabilities(monitor, inputScanData);
        }
        ((RouteTracker)tracker1).addScan(inputScanData, (RouteWorkspace)monitor1);
    }

    /**
     * Final: estimation for the target is delegated entirely to its RouteTracker for the given
     * timestamp.
     */
    public final void routeFlushRequest(long timestamp, RouteTargetState tracker1, RouteManagerWorkspace monitor1) {
        RadioMapMonitor monitor = (RadioMapMonitor)monitor1;
        if (logger.isDebugEnabled()) {
            logger.debug("routeFlushRequest(" + timestamp + ")");
        }
        ((RouteTracker)tracker1).estimateRoute(timestamp, monitor);
    }

    /**
     * Rebuilds a scan's slot values. Each relevant slot with a non-NaN probability is written into
     * the workspace lookup. Each neighbour reported by the topology navigator then gets that
     * probability times exp(-d² / 250²). Example: prob 0.5 at d = 250 gives 0.5 × e^-1 ≈ 0.184.
     * The scan is then reset and refilled from every slot marked in the lookup.
     */
    private void computeSlotProbabilities(RadioMapMonitor monitor,
            RouteInputScanData data_) {
        RouteInputScan data = ((RouteInputScan)data_);
        // The lookup is shared per workspace, so it must be cleared to drop the previous scan's
        // slots.
        monitor.lookup.clear();
        // Limit handed to getAttenuation along with the slot. 250 is the distance at which the
        // falloff weight drops to e^-1.
        int maxDistSlot = 500;
        double distanceScale = 250.0;
        Marker relevantSlots = data_.getRelevantSlots();
        for (int i = 0; i < relevantSlots.getMarkedCount(); i++) {
            int slot = relevantSlots.getMarked(i);
            double prob = data_.getSlotProbability(slot);
            if (!Double.isNaN(prob)) {
                monitor.lookup.updateValue(slot, prob);
                // spread the slot's probability to nearby slots with a Gaussian falloff
                int distances = topologyNavigator.getAttenuation(slot, maxDistSlot);
                for (int j = 0; j < distances; j++) {
                    SlotRoute node = topologyNavigator.getNode(slot, j);
                    Slot nbrSlot = node.lastSlot();
                    // Skips the slot itself: its factor would be exp(0) = 1, repeating an update
                    // already made above.
                    if (slot == nbrSlot.getID()) {
                        continue;
                    }
                    double distance = node.lastCost();
                    double reducedDist = distance * distance;
                    double val = Math.exp( -reducedDist / (distanceScale * distanceScale));
                    monitor.lookup.updateValue(nbrSlot.getID(), val * prob);
                }
            }
        }
        // The old values are dropped so that only slots marked in the lookup remain in the scan.
        data.reset();
        for (int i = 0; i < monitor.lookup.getMarkedCount(); i++) {
            int id = monitor.lookup.getMarked(i);
            data.addSlotValue(id, monitor.lookup.lookupValue(id));
        }
        data.setPriorityScan(factorySetup.isPreferred());
    }

    /**
     * Each workspace shares the manager's shortest path cache and is sized by the topology's slot
     * count.
     */
    public RouteManagerWorkspace createRouteManagerWorkspace() {
        return new RadioMapMonitor(this, shortestPathCache, topology.getSlotCount());
    }

    public RouteTargetState createRouteTargetState(TargetObjectInfo trackerId) {
        // Tracker capacity comes from the factory setup's count and scan maximum, plus the slot
        // count.
        return new RouteTracker(this, factorySetup.count(), factorySetup.getScanMax(), topology.getSlotCount(), trackerId);
    }

    /**
     * Resets rather than discards the tracker.
     */
    public void destroyRouteTargetState(RouteTargetState tracker) {
        ((RouteTracker)tracker).reset();
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * Always true: this manager works from per-slot probabilities supplied with each scan.
     */
    public final boolean requiresProbabilityDistribution() {
        return true;
    }

    public final String getName() {
        return "viterbi";
    }
}
