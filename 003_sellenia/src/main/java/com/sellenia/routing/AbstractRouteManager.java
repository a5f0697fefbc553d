/*
 * Base for route managers that decide, for two scanned slots and their timestamps, whether a
 * target moved along a shortest path or jumped, and report the resulting route points to a
 * RouteListener. initialize2 supplies the topology, a shortest-path cache and the model
 * statistics, and registerRouteListener supplies the listener; both must run before any search.
 * searchPath and searchPathBetween lead to searchPathBetweenSlots, which fills the workspace's
 * route network. An unreachable slot becomes a jump; otherwise searchPathInTimeWindow checks speed
 * and distance limits and hands the path to a SlotRouteVisitor. confirmPoint stamps each point
 * with a context, calls the onRoutePoint hook, notifies the listener and updates the route
 * context.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.derivative.dveroute.facade.ReadOnlyRouteManager;
import com.sellenia.positioning.derivative.dveroute.facade.RouteInputScanDataBuilder;
import com.sellenia.positioning.derivative.dveroute.facade.RouteListener;
import com.sellenia.positioning.derivative.dveroute.facade.RoutePoint;
import com.sellenia.positioning.model.topology.PositioningComponentProvider;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.system.factory.PositioningSystemFactory;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.util.text.TextUtil;

import java.io.PrintStream;

import org.apache.log4j.Logger;

public abstract class AbstractRouteManager implements ReadOnlyRouteManager {

    /**
     * Set by initialize2. createRouteInputScanDataBuilder treats null as not initialized, and
     * confirmPoint, addJump and the long-interval path all read slots from it.
     */
    protected DiscreteTopology topology;
    /**
     * Created from the factory object "ShortestPathCache" and bound to the topology.
     * searchPathBetweenSlots asks it to fill the route network for a slot pair, and reset clears
     * it.
     */
    protected ComponentSetup shortestPathCache;
    /**
     * Non-null only while debug output is on; it also decides whether each search writes a
     * SlotPrinter output.
     */
    protected PrintStreamPool debugOutputPool;
    /**
     * Model statistics from initialize2, used as follows: valueAt(timestamp) gives the network
     * threshold and the maximum path length; count() is the time window in milliseconds;
     * lookup(profile) is the maximum speed; deviation(profile) is the minimum speed in the
     * long-interval case; defaultValue() fills builder priorities.
     */
    private ModelStatistics routeModelConfig;
    protected ObjectFactoryService objectFactoryService;
    /**
     * Receives every confirmed point. confirmPoint calls it without a null check, so
     * registerRouteListener must run before any search that confirms points.
     */
    protected RouteListener routeListener;

    /**
     * Supplied by the subclass. Every diagnostic here goes through it, and debug text is built
     * only when debug logging is enabled.
     */
    public abstract Logger getLogger();

    public AbstractRouteManager() {

    }

    public final void setObjectFactoryService(ObjectFactoryService service) {
        this.objectFactoryService = service;
    }

    /**
     * Must run before searches or builders. It looks up the DiscreteTopology module, creates the
     * cache through PositioningSystemFactory's object factory, binds the cache to the topology and
     * keeps the model statistics. Calling it again replaces the cache with a new one.
     */
    protected void initialize2(PositioningComponentProvider componentProvider, ModelStatistics routeModelConfig) {
        this.topology = (DiscreteTopology) componentProvider.getModule("DiscreteTopology");
        this.shortestPathCache =
                (ComponentSetup) PositioningSystemFactory.getObjectFactoryService().createObject("ShortestPathCache");
        this.shortestPathCache.setTopology(this.topology);
        this.routeModelConfig = routeModelConfig;
    }

    @Override
    public final void reset() {
        // Fails with NullPointerException if initialize2 has not created the cache.
        this.shortestPathCache.reset();
    }

    @Override
    public final void registerRouteListener(RouteListener routeListener) {
        this.routeListener = routeListener;
    }

    @Override
    public final RouteInputScanDataBuilder createRouteInputScanDataBuilder() {
        // A null topology means initialize2 has not run; the method then logs an error and returns
        // null, so callers must check the result.
        if (this.topology != null) {
            // A new builder is created on each call.
            RouteScanDataWriter builder =
                    (RouteScanDataWriter)
                            PositioningSystemFactory.getObjectFactoryService().createObject("ProbabilityDistributionBuilder");
            // The base requiresProbabilityDistribution returns false. Only subclasses that
            // override it get priorities sized to the slot count and filled with the model
            // default; all others get a reset priority.
            if (requiresProbabilityDistribution()) {
                builder.setPriority(this.topology.getSlotCount(), this.routeModelConfig.defaultValue());
            }
            else {
                builder.resetPriority();
            }
            return builder;
        }
        else {
            this.getLogger().error("ReadOnlyRouteManager not initialized");
        }
        return null;
    }

    @Override
    public void setDebugEnabled(PrintStreamPool printStreamPool) {
        // Passing null turns debug output off. A non-null pool immediately writes gaussianWeight
        // tables and makes later searches write listener output. routeModelConfig is read here, so
        // initialize2 must run first.
        debugOutputPool = printStreamPool;
        if (debugOutputPool != null) {
            double slowProfileAverageSpeed = routeModelConfig.lookup("slow");
            double slowProfileDeviation = routeModelConfig.deviation("slow");
            PrintStream distanceWeightFile = debugOutputPool.getOutput("distance-weight-cm-slow");
            // There are 50 time intervals, from 0.1 s to 9.9 s in 0.2 s steps, each with 100
            // distances from 0 to 1980 cm in 20 cm steps. The combined output gets all 5000 rows
            // as distance, time and weight. Each per-interval output, named after the interval
            // formatted by TextUtil, gets its own 100 rows.
            for (int timeIntervalMs = 100; timeIntervalMs < 10000; timeIntervalMs += 200) {
                double timeIntervalS = timeIntervalMs / 1000d;
                PrintStream slotDistanceWeightFile =
                        debugOutputPool.getOutput(
                                "distance-weight-cm-slow-"
                                        + TextUtil.getDecimalFormat(2).format(timeIntervalS)
                                        + "s");
                for (int distanceCm = 0; distanceCm < 2000; distanceCm += 20) {
                    // Both the slow profile's deviation and its speed are multiplied by 100 before
                    // use.
                    double result =
                            gaussianWeight(
                                    timeIntervalS,
                                    distanceCm,
                                    100 * slowProfileDeviation,
                                    100 * slowProfileAverageSpeed);
                    distanceWeightFile.println(distanceCm + "\t" + timeIntervalS + "\t" + result);
                    slotDistanceWeightFile.println(distanceCm + "\t" + result);
                }
            }
        }
    }

    /**
     * Hook for subclasses. confirmPoint calls it after the context id is set and before the
     * listener sees the point; the base does nothing.
     */
    protected void onRoutePoint(
            long timestamp, RoutePoint routePoint, TargetRouteContext routeContext, RouteWorkspace scanContext) {
        // do nothing
    }

    protected final void confirmPoint(
            long timestamp, RoutePoint routePoint, TargetRouteContext routeContext, RouteWorkspace scanContext) {
        // A slot id missing from the topology drops the point with a warning. Nothing is then
        // reported to the listener or written to the route context.
        Slot slot = this.topology.getSlot(routePoint.slotId);
        if (slot != null) {
            // The context id is the slot's first context, or -1 when the slot has none.
            routePoint.setContextId(
                    slot.getContexts() != null && slot.getContexts().length > 0 ? slot.getContexts()[0] : -1);
            onRoutePoint(timestamp, routePoint, routeContext, scanContext);
            // The tag is looked up at the point's own timestamp, not the scan timestamp. The same
            // tag goes to both the listener and the route context.
            Object tag =  scanContext.getRouteAt(routePoint.timestamp);
            routeListener.confirmRoutePoint(routePoint, timestamp, tag);
            // The route context is updated after the listener call, with the point's timestamp and
            // slot. searchPath later reads its start slot and last route point timestamp from this
            // context.
            routeContext.update(routePoint.timestamp, slot, tag);
        }
        else {
            this.getLogger().warn("Can not confirm route point without slot, routePoint:" + routePoint);
        }
    }

    /**
     * Searches from the route context's current slot and last route point timestamp to newSlotId
     * at newTimestamp. The context must already hold a slot. timestamp is the scan time, passed
     * through to confirmed points and to valueAt lookups.
     */
    public final boolean searchPath(
            final long timestamp,
            final TargetRouteContext routeContext,
            final RouteWorkspace scanContext,
            final long newTimestamp,
            final int newSlotId) {
        final Slot slot1 = routeContext.getSlot();
        return searchPathBetween(
                timestamp,
                routeContext,
                scanContext,
                routeContext.getLastRoutePointTimestamp(),
                slot1.getID(),
                newTimestamp,
                newSlotId);
    }

    /**
     * Runs the same search with explicit endpoints and always allows a jump point at slotId2. With
     * the base addJump, the result is true when a jump was handled and false when the path was
     * handed to the visitor.
     */
    public final boolean searchPathBetween(
            long timestamp,
            TargetRouteContext routeContext,
            RouteWorkspace scanContext,
            long timestamp1,
            final int slotId1,
            long timestamp2,
            final int slotId2) {
        return searchPathBetweenSlots(
                timestamp, routeContext, scanContext, timestamp1, slotId1, timestamp2, slotId2, true);
    }

    /**
     * @param addPositioningHypothesisEstimate passed on to the path iteration; on a jump it decides
     *                whether a jump point is added at the second slot.
     */
    private final boolean searchPathBetweenSlots(
            long timestamp,
            TargetRouteContext routeContext,
            RouteWorkspace scanContext,
            long timestamp1,
            final int slotId1,
            long timestamp2,
            int slotId2,
            boolean addPositioningHypothesisEstimate) {
        if (this.getLogger().isDebugEnabled()) {
            this.getLogger()
                    .debug(
                            "Searching path between slots slotId1:"
                                    + slotId1
                                    + " slotId2:"
                                    + slotId2
                                    + " timestamp1:"
                                    + timestamp1
                                    + " timestamp2:"
                                    + timestamp2);
        }
        // Each search reports a value of 1 to the workspace watchdog.
        scanContext.getWatchDog().updateValue(1);
        // The same valueAt(timestamp) value serves as the network threshold here and as the
        // maximum path length in searchPathInTimeWindow.
        scanContext.getRouteNetwork().setThreshold(routeModelConfig.valueAt(timestamp));
        // The cache fills the workspace's route network for the path from slotId1 to slotId2. Its
        // enabled flag, weight and limit are read afterwards, so this call must come first.
        this.shortestPathCache.setSlot(slotId1, slotId2, false, scanContext.getRouteNetwork());
        boolean result;
        if (scanContext.getRouteNetwork().isEnabled()) {
            result =
                    searchPathInTimeWindow(
                            timestamp,
                            routeContext,
                            scanContext,
                            timestamp1,
                            slotId1,
                            timestamp2,
                            slotId2,
                            addPositioningHypothesisEstimate);
            // When debug output is on, a SlotPrinter is set as the network's listener after the
            // time-window step. It writes to an output named after the scan timestamp and both
            // path timestamps.
            if (debugOutputPool != null) {
                PrintStream output =
                        debugOutputPool.getOutput("debug-path-tag-" + timestamp + "-" + timestamp1 + "-" + timestamp2);
                scanContext.getRouteNetwork().setListener(new SlotPrinter(this, output));
            }
        }
        else { /*indicates an unreachable slot, route jump was detected*/
            if (this.getLogger().isDebugEnabled()) {
                this.getLogger().debug("We don't have path. It is a jump");
            }
            // The jump point, if added, is placed at slotId2 with timestamp2.
            result = addJump(timestamp, timestamp2, addPositioningHypothesisEstimate, slotId2, routeContext, scanContext);
        }
        return result;
    }

    private boolean searchPathInTimeWindow(
            long timestamp,
            TargetRouteContext routeContext,
            RouteWorkspace scanContext,
            long timestamp1,
            final int slotId1,
            long timestamp2,
            int slotId2,
            boolean addPositioningEstimate) {
        long routeTimeDelta = timestamp2 - timestamp1;
        if (this.getLogger().isDebugEnabled()) {
            this.getLogger()
                    .debug("We have path routeTimeDelta:" + routeTimeDelta + " ms, iterating...");
        }
        double maxDistanceBetweenScansM = this.routeModelConfig.valueAt(timestamp);
        String targetProfile = routeContext.getTargetInfo().getMovementProfile();
        // count() is compared with the millisecond delta, so it acts as the time window. Example:
        // with a window of 5000, scans 2000 ms apart and a network weight of 500, the path is 5 m
        // and needs 2.5 m/s. If the maximum speed is 3 m/s and the limit is above 5 m, the path is
        // iterated from timestamp1; otherwise it is a jump. A delta equal to the window takes the
        // else branch.
        if (this.routeModelConfig.count() > routeTimeDelta) {
            //Scan is between timewindow.
            if (this.getLogger().isDebugEnabled()) {
                this.getLogger().debug("Both scans inside timewindow");
            }
            double targetMaxSpeedMPerS = this.routeModelConfig.lookup(targetProfile);
            // The weight is divided by 100 to get metres. Here a path length equal to the limit
            // counts as a jump, while the long-interval branch allows it.
            double pathLengthM = scanContext.getRouteNetwork().getWeight() / 100d;
            // Equal timestamps give an infinite required speed, or NaN for a zero-length path.
            // Both fail the check and become a jump.
            double timeDeltaS = (timestamp2 - timestamp1) / 1000.0d;
            double requiredTargetSpeed = pathLengthM / timeDeltaS;
            if (!((requiredTargetSpeed <= targetMaxSpeedMPerS) && (pathLengthM < maxDistanceBetweenScansM))) {
                //target speed or distance is higher than allowed. Mark as a target jump.
                if (this.getLogger().isDebugEnabled()) {
                    this.getLogger().debug("Target speed or distance is higher than allowed, we have route jump");
                    this.getLogger().debug("targetMaxSpeedMPerS:" + targetMaxSpeedMPerS);
                    this.getLogger().debug("requiredTargetSpeed:" + requiredTargetSpeed);
                    this.getLogger().debug("pathLengthM:" + pathLengthM);
                    this.getLogger().debug("maxDistanceBetweenScansM:" + maxDistanceBetweenScansM);
                    this.getLogger().debug("timeDeltaS:" + timeDeltaS);
                }
                return addJump(
                        timestamp, timestamp2, addPositioningEstimate, slotId2, routeContext, scanContext);
            }
            return iteratePath(
                    timestamp,
                    routeContext,
                    scanContext,
                    timestamp1,
                    timestamp2,
                    timestamp1,
                    slotId1,
                    timestamp2,
                    slotId2,
                    addPositioningEstimate);
        }
        else { /*Scan interval larger than configured timewindow, assume timewindow*/
            // In this branch the speed is judged against the whole window, count()/1000 seconds,
            // not against the real gap between the scans.
            double pathLengthM = scanContext.getRouteNetwork().getWeight() / 100d;
            double targetMinSpeedMPerS = this.routeModelConfig.deviation(targetProfile);
            double targetMaxSpeedMPerS = this.routeModelConfig.lookup(targetProfile);
            double scanIntervalTimeDeltaS = this.routeModelConfig.count() / 1000d;
            double targetRequiredSpeedMPerS = pathLengthM / scanIntervalTimeDeltaS;
            if (this.getLogger().isDebugEnabled()) {
                this.getLogger()
                        .debug(
                                "Scan interval larger than timewindow, estimating movement start time. totalPathLenghtMeters:"
                                        + pathLengthM
                                        + " targetRequiredSpeedMPerS:"
                                        + targetRequiredSpeedMPerS);
            }
            if ((targetRequiredSpeedMPerS > targetMaxSpeedMPerS) || (pathLengthM > maxDistanceBetweenScansM)) {
                //target speed or distance is higher than allowed. Mark as a target jump.
                if (this.getLogger().isDebugEnabled()) {
                    this.getLogger()
                            .debug(
                                    "Target speed or distance is higher than allowed in the model, we have a jump.");
                    this.getLogger().debug("targetRequiredSpeedMPerS:" + targetRequiredSpeedMPerS);
                    this.getLogger().debug("totalPathLenghtMeters:" + pathLengthM);
                    this.getLogger().debug("maxDistanceBetweenScansM:" + maxDistanceBetweenScansM);
                    this.getLogger().debug("timeDeltaS:" + scanIntervalTimeDeltaS);
                }
                return addJump(
                        timestamp, timestamp2, addPositioningEstimate, slotId2, routeContext, scanContext);
            }
            double movementSpeed = 0;
            double averageTargetSpeedMPerS = 0;
            // deviation(profile) acts as a minimum speed: a slower required speed is raised to it,
            // which makes the estimated movement shorter than the window.
            if (targetRequiredSpeedMPerS > targetMinSpeedMPerS) {
                averageTargetSpeedMPerS = targetRequiredSpeedMPerS;
            }
            else {
                /*no need to travel very quickly*/
                averageTargetSpeedMPerS = targetMinSpeedMPerS;
            }
            // When the required speed exceeds the minimum, the movement lasts exactly the window.
            // Example: a 5000 ms window and a 10 m path need 2 m/s; with a minimum of 1 m/s the
            // movement starts 5000 ms before timestamp2, and with a minimum of 4 m/s it takes 2.5
            // s and starts 2500 ms before. A zero-length path starts at timestamp2.
            double estimatedMovementSpeedS = pathLengthM / averageTargetSpeedMPerS;
            long estimatedMovementStart = (long) (timestamp2 - 1000.0 * estimatedMovementSpeedS);
            Slot slot1 = this.topology.getSlot(slotId1);
            // This point at the first slot marks the estimated start of movement. It is confirmed
            // before the visitor is installed, so it reaches the listener ahead of any point the
            // visitor reports.
            RoutePoint newRoutePoint =
                    new RoutePoint(estimatedMovementStart, slotId1, slot1.getMapPoint());
            // The point's interval to the closest scan is its smaller distance to timestamp1 or
            // timestamp2, cast to int.
            int scanIntervalBetweenPoints =
                    (int)
                            Math.min(
                                    Math.abs(estimatedMovementStart - timestamp1),
                                    Math.abs((timestamp2) - estimatedMovementStart));
            newRoutePoint.setTimeIntervalToClosestScanMs(scanIntervalBetweenPoints);
            confirmPoint(timestamp, newRoutePoint, routeContext, scanContext);
            return iteratePath(
                    timestamp,
                    routeContext,
                    scanContext,
                    timestamp1,
                    timestamp2,
                    estimatedMovementStart,
                    slotId1,
                    timestamp2,
                    slotId2,
                    addPositioningEstimate);
        }
    }

    /**
     * No traversal happens in this method. It builds a SlotRouteVisitor holding both scan times,
     * the path start and duration, the slot pair and the link count, sets it as the network's
     * listener, and always returns false.
     */
    private boolean iteratePath(
            long timestamp,
            TargetRouteContext routeContext,
            RouteWorkspace scanContext,
            long scanTimestamp1,
            long scanTimestamp2,
            long pathTimestamp1,
            final int pathSlotId1,
            long pathTimestamp2,
            int pathSlotId2,
            boolean addPositioningEstimate) {
        long pathTimeDelta = pathTimestamp2 - pathTimestamp1;
        // getLimit() is passed to the visitor as the number of path links.
        int pathLinkCount = scanContext.getRouteNetwork().getLimit();
        if (this.getLogger().isDebugEnabled()) {
            this.getLogger()
                    .debug(
                            "Iterating path between slots pathTimeDelta:"
                                    + pathTimeDelta
                                    + " pathLinkCount:"
                                    + pathLinkCount);
        }
        SlotRouteVisitor visitor =
                new SlotRouteVisitor(
                        this,
                        pathSlotId1,
                        addPositioningEstimate,
                        pathSlotId2,
                        pathTimestamp1,
                        pathTimeDelta,
                        routeContext,
                        pathLinkCount,
                        scanTimestamp1,
                        scanTimestamp2,
                        timestamp,
                        scanContext);
        scanContext.getRouteNetwork().setListener(visitor);
        if (this.getLogger().isDebugEnabled()) {
            this.getLogger().debug("Iterating path between slots done.");
        }
        return false;
    }


    /**
     * With the flag set, a point at currentRoutePointTimestamp with a zero interval to the closest
     * scan is marked as a jump and confirmed. Without the flag nothing is recorded. Either way the
     * method returns true, which the search methods pass up as their result.
     */
    protected boolean addJump(
            long timestamp,
            long currentRoutePointTimestamp,
            boolean addCurrentPositioningHypothesisAsPoint,
            int currentSlotId,
            TargetRouteContext routeContext,
            RouteWorkspace scanContext) {
        Slot slot = this.topology.getSlot(currentSlotId);
        if (addCurrentPositioningHypothesisAsPoint) {
            RoutePoint routePoint =
                    new RoutePoint(currentRoutePointTimestamp, slot.getID(), slot.getMapPoint());
            routePoint.setTimeIntervalToClosestScanMs(0);
            routePoint.setAsJump();
            confirmPoint(timestamp, routePoint, routeContext, scanContext);
        }
        return true;
    }

    /**
     * Gives the map id, x and y separated by tabs, with no trailing tab or newline.
     */
    protected String mapPointToString(MapPoint mapPoint) {
        StringBuilder sb = new StringBuilder();
        sb.append(mapPoint.getMapId()).append("\t");
        sb.append(mapPoint.getX()).append("\t");
        sb.append(mapPoint.getY());
        return sb.toString();
    }

    /**
     * Function returns a raw Gaussian weight for the observed distance between two scans.
     * The spread grows with the time delta and the given speed, scaled using a magic number,
     * and never falls below 50.
     */
    public static double gaussianWeight(
            double timeDeltaS, double distanceCm, double slowProfileDeviation, double slowProfileMaxSpeed) {
        // The excess is squared further on, so a distance short of deviation times time is
        // penalised just like one beyond it.
        double excessCm = distanceCm - slowProfileDeviation * timeDeltaS;
        /*The magic constant is a kind of a spread parameter of the distribution.*/
        double magicConstant = 2.5;
        double spread = (timeDeltaS * slowProfileMaxSpeed) / magicConstant;
        // Example: time 1 s, distance 200, deviation 100 and speed 150 give an excess of 100 and a
        // spread of 150/2.5 = 60. The ratio is then 1.67 and the weight exp(-2.78), about 0.062.
        // At 0.2 s the spread would be 12, so it is raised to 50.
        double boundedSpread = Math.max(spread, 50.0);

        double magicVariance = boundedSpread;
        double calc2 = excessCm / magicVariance;
        // The floor of 1e-6 keeps the weight positive even for distances far from the expected
        // one.
        return Math.max(Math.exp(-(calc2) * (calc2)), 1.0E-6);
    }

    /**
     * Subclasses override these three flags. The base asks for no probability distribution and no
     * positioning hypotheses, which also makes createRouteInputScanDataBuilder reset the builder
     * priority.
     */
    @Override
    public boolean requiresProbabilityDistribution() {
        return false;
    }

    @Override
    public boolean requiresAllPositioningHypotheses() {
        return false;
    }

    @Override
    public boolean requiresSelectedPositioningHypothesis() {
        return false;
    }

}
