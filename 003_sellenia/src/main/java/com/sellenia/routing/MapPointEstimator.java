/*
 * Turns per-slot probability observations into ranked position hypotheses. addObservation builds
 * up state for each slot index: a probability value, a weighted error circle of the observed point
 * coordinates and three probability-weighted values. It also keeps running totals over all slots,
 * and reset clears these between rounds. estimate resolves the requested estimate type and calls
 * one of four builders. Two of them group slots by map id or context (estimateZones,
 * estimateMapXY); the other two grow clouds of linked, observed slots from the strongest ones
 * (estimateXY, estimateTyped). Every builder gathers candidates in the internal hypotheses list
 * and ends in collectHypotheses, which copies a leading subset into the caller's list and returns
 * its size.
 */
package com.sellenia.routing;

import com.sellenia.geometry.util.ErrorEllipse;
import com.sellenia.math.util.DoubleLookup;
import com.sellenia.math.util.Marker;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.estimate.PositionEstimateType;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.estimate.PositioningProblem;
import com.sellenia.positioning.estimate.imp.HypothesisProbabilityComparator;
import com.sellenia.positioning.estimate.imp.MapPointHypothesis;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.model.topology.discrete.SlotLink;
import com.sellenia.positioning.system.QualityIndicatorSnapshot;
import com.sellenia.util.collections.TopInts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Distribution of probabilities to XY-coordinate point estimate.
 */
public class MapPointEstimator extends BestSlotTracker 
                               implements QualityIndicatorSource {
    /**
     * Probability per slot index. Its marked set is the set of slots observed since the last
     * reset, and a slot's mark decides whether addObservation starts or extends that slot's sums.
     */
    DoubleLookup       probabilityLookup;
    /**
     * Per-slot error circle of the observed point coordinates weighted by probability; estimateXY
     * merges the circles of one cloud.
     */
    WeightedErrorEstimator[] circles;
    /**
     * Per-slot sums of probability times the first, second and third observed values. They are
     * only meaningful for slots marked in probabilityLookup, because they are overwritten rather
     * than cleared on a slot's first observation after reset.
     */
    double[]             weightedFirst;
    double[]             weightedSecond;
    double[]             weightedThird;
    TopInts                topSlots;
    TopInts                neighbourQueue;
    Marker                 visited;
    /**
     * Totals over all slots since reset; estimate divides the weighted totals by totalProbability
     * to choose the adaptive path.
     */
    double totalProbability = 0.0;
    double totalWeightedX = 0.0;
    double totalWeightedY = 0.0;
    double totalWeightedZ = 0.0;
    ArrayList pendingList = new ArrayList();
    /**
     * Scratch list of candidates for the current estimate call; collectHypotheses empties it
     * again.
     */
    ArrayList hypotheses = new ArrayList();
    /**
     * Accumulators reused across rounds, keyed by map id (pointGroups) or context id
     * (contextGroups); the matching lists hold only the groups touched in the current round.
     */
    HashMap pointGroups = new HashMap();
    HashMap contextGroups = new HashMap();
    ArrayList pointGroupList = new ArrayList();
    ArrayList contextGroupList = new ArrayList();
    /**
     * Round stamp compared with each accumulator's count in getOrCreateGroup; startRound advances
     * it.
     */
    int generation = 1;
    HypothesisProbabilityComparator probabilityComparator = 
        new HypothesisProbabilityComparator();
    LocationIndex contextResolver;
    EstimatorSettings settings = new EstimatorSettings();
    int slotCount;
    QualitySnapshot snapshot;

    /** Construct. */ 
    public MapPointEstimator(EstimatorSettings settings, int slotCount,
                             RouteIndex model, LocationIndex contextResolver) {
        super(model);
        // A null settings argument keeps the default EstimatorSettings instance.
        if (settings != null) {
            this.settings = settings;
        }
        this.slotCount = slotCount;
        this.contextResolver = contextResolver;
        // All per-slot structures are sized by slotCount, so every slot index passed in must lie
        // in 0..slotCount-1.
        probabilityLookup = new DoubleLookup(slotCount);
        circles = new WeightedErrorEstimator[slotCount];
        weightedFirst = new double[slotCount];
        weightedSecond = new double[slotCount];
        weightedThird = new double[slotCount];
        for (int i = 0; i < slotCount; ++i) {
            circles[i] = new WeightedErrorEstimator();
        }
        topSlots = new TopInts(this.settings.rootSlotCount);
        visited = new Marker(slotCount);
        neighbourQueue = new TopInts(this.settings.maxNeighbors+1);
    }

    /** Clears accumulated observations. */
    @Override
    public void reset() {
        super.reset();
        // Clearing the marks is enough: the per-slot circles and weighted arrays are not zeroed
        // here, because addObservation reinitialises them the first time each slot is seen again.
        probabilityLookup.clear();
        totalProbability = 0.0;
        totalWeightedX = 0.0;
        totalWeightedY = 0.0;
        totalWeightedZ = 0.0;
        snapshot = null;
    }

    /** Combines probability. */
    public void addObservation(int slotIndex, TaggedMapPoint point,
                               double probability, double first,
                               double second, double third) {
        // Ignore non-positive and NaN probabilities
        if (!(probability > 0.0) || Double.isNaN(probability)) {
            return;
        }
        // The base tracker receives every accepted observation keyed by the point's index, not by
        // slotIndex; estimateXY and estimateTyped later return 0 when it reports no best index.
        super.accumulate(point.index, probability);
        // A slot already marked since the last reset extends its sums; an unmarked slot's entries
        // may still hold values from an earlier round and must be overwritten.
        if (probabilityLookup.hasMark(slotIndex)) {
            probabilityLookup.updateValue(slotIndex, probability);
            circles[slotIndex].addSample(point.getX(), point.getY(), 
                                         probability);
            weightedFirst[slotIndex] += probability*first;
            weightedSecond[slotIndex] += probability*second;
            weightedThird[slotIndex] += probability*third;
        }
        else {
            // First observation of the slot
            probabilityLookup.storeValue(slotIndex, probability);
            // The reset is needed because the circle may still hold samples from before the last
            // reset of this estimator.
            circles[slotIndex].reset();
            circles[slotIndex].addSample(point.getX(), point.getY(), 
                                         probability);
            weightedFirst[slotIndex] = probability*first;
            weightedSecond[slotIndex] = probability*second;
            weightedThird[slotIndex] = probability*third;
        }
        // The global totals grow in both branches. Example: observations (p=0.5, first=0.4) and
        // (p=0.5, first=0.2) give totalWeightedX 0.3 and totalProbability 1.0, so the adaptive
        // mean of the first value is 0.3.
        totalProbability += probability;
        totalWeightedX += probability*first;
        totalWeightedY += probability*second;
        totalWeightedZ += probability*third;
    }

    /** Estimate based on observations. */
    public int estimate(long time,
                        PositionEstimateType estimateType,
	    		        DiscreteTopology topology,
		                ArrayList hypotheses,
                        ModelRepository map) {
        // Type resolution order: a forced type in settings overrides the argument; an unspecified
        // type then takes the default type, or the adaptive type if the default is also
        // unspecified.
        if (settings.forcedEstimateType != null) {
            estimateType = settings.forcedEstimateType;
        }
        if (estimateType.equals(PositionEstimateType.UNSPECIFIED_ESTIMATE)) {
            if (settings.defaultEstimateType.equals(
                    PositionEstimateType.UNSPECIFIED_ESTIMATE)) {
                estimateType = PositionEstimateType.ADAPTIVE_ESTIMATE;
            }
            else {
                estimateType = settings.defaultEstimateType;
            }
        }
        if (estimateType.equals(PositionEstimateType.ADAPTIVE_ESTIMATE)) {
            // No observations
            if (Double.isNaN(totalProbability) ||
                totalProbability <= 0.0) {
                // Nothing has been observed since reset, so no hypotheses are added.
                return 0;
            }
            double centerZ = totalWeightedZ/totalProbability;
            double centerY = totalWeightedY/totalProbability;
            double centerX = totalWeightedX/totalProbability;
            // centerX, centerY and centerZ are the probability-weighted means of the first, second
            // and third observed values. If any of them is below its threshold, map-level grouping
            // is used; otherwise estimateXY runs with context matching, which the plain XY type
            // does not use.
            if (centerX < 0.3 || centerY < 2.0 || centerZ < 0.33) {
                // Low weighted averages fall back to a map level estimate
                return estimateMapXY(time, topology, hypotheses, map);
            }
            return estimateXY(time, topology, hypotheses, map, true);
        }
        else if (estimateType.equals(PositionEstimateType.XY_ESTIMATE)) {
            return estimateXY(time, topology, hypotheses, map, false);
        }
        else if (estimateType.equals(PositionEstimateType.XY_IN_ZONE_ESTIMATE)) {
            return estimateTyped(time, topology, hypotheses, map, 
                                 estimateType, true);
        }
        else if (estimateType.equals(PositionEstimateType.ZONE_ESTIMATE)) {
            return estimateZones(time, topology, hypotheses, map);
        }
        else if (estimateType.equals(PositionEstimateType.MAP_XY_ESTIMATE)) {
            return estimateMapXY(time, topology, hypotheses, map);
        }
        // Any other type adds nothing and returns 0.
        return 0;
    }

    /** Estimate based on observations. */
    public int estimateZones(long time,
	    		             DiscreteTopology topology,
		                     ArrayList hypotheses,
                             ModelRepository map) {
        // Advancing the generation first makes getOrCreateGroup treat every stored group as stale,
        // so each group is reset once and listed once in this round.
        startRound();
        this.hypotheses.clear();
        for (int i = 0; i < probabilityLookup.getMarkedCount(); ++i) {
            int slotIndex = probabilityLookup.getMarked(i);
            Slot slot = topology.getSlot(slotIndex);
            double probability = probabilityLookup.lookupValue(slotIndex);

            // Slots whose probability is NaN or below slotProbLimit join no group.
            if (Double.isNaN(probability) || 
                probability < settings.slotProbLimit) {
                continue;
            }

            TaggedMapPoint p = slot.getMapPoint();
            long [] contexts = slot.getContexts();
            // A slot with contexts adds to the group of every one of its contexts, so it can count
            // toward several hypotheses; only slots without contexts are grouped by map id.
            if (contexts != null && contexts.length != 0) {
                // Accumulate estimate weight of each context
                for (int j = 0; j < contexts.length; ++j) {
                    HypothesisAccumulator acc;
                    acc = getOrCreateGroup(contexts[j],
                                           contextGroups,
                                           contextGroupList);
                    // The map id is stored in the field named timestamp, as in the map-id branch
                    // below.
                    acc.timestamp = p.getMapId();
                    acc.contextId = contexts[j];
                    acc.accumulate(slotIndex);
                }
            }
            else {
                // Ignore contexts
                HypothesisAccumulator acc;
                acc = getOrCreateGroup(p.getMapId(),
                                       pointGroups,
                                       pointGroupList);
                acc.timestamp = p.getMapId();
                acc.accumulate(slotIndex);
            }
        }
        // All groups are built as ZONE_ESTIMATE with the flag false, and a null result is dropped.
        for (Iterator i = contextGroupList.iterator(); i.hasNext();) {
            HypothesisAccumulator acc = (HypothesisAccumulator)i.next();
            MapPointHypothesis h;
            h = acc.buildHypothesis(time, map, 
                                    PositionEstimateType.ZONE_ESTIMATE,
                                    false);
            if (h != null) {
                this.hypotheses.add(h);
            }
        }
        for (Iterator i = pointGroupList.iterator(); i.hasNext();) {
            HypothesisAccumulator acc = (HypothesisAccumulator)i.next();
            MapPointHypothesis h;
            h = acc.buildHypothesis(time, map, 
                                    PositionEstimateType.ZONE_ESTIMATE, 
                                    false);
            if (h != null) {
                this.hypotheses.add(h);
            }
        }
        return collectHypotheses(hypotheses);
    }

    /** Estimate map point coordinate. */
    public int estimateMapXY(long time,
                             DiscreteTopology topology,
                             ArrayList hypotheses,
                             ModelRepository map) {
        startRound();
        this.hypotheses.clear();
        // Same filtering as estimateZones, but contexts are ignored and every slot that passes is
        // grouped by its map id.
        for (int i = 0; i < probabilityLookup.getMarkedCount(); ++i) {
            int slotIndex = probabilityLookup.getMarked(i);
            Slot slot = topology.getSlot(slotIndex);
            double probability = probabilityLookup.lookupValue(slotIndex);
            if (Double.isNaN(probability) || 
                probability < settings.slotProbLimit) {
                continue;
            }
            TaggedMapPoint point = slot.getMapPoint();
            HypothesisAccumulator acc;
            acc = getOrCreateGroup(point.getMapId(), pointGroups,
                                   pointGroupList);
            acc.timestamp = point.getMapId();
            acc.accumulate(slotIndex);
        }
        // Build hypotheses
        for (Iterator i = pointGroupList.iterator(); i.hasNext();) {
            HypothesisAccumulator acc = (HypothesisAccumulator)i.next();
            MapPointHypothesis h;
            // Built as MAP_XY_ESTIMATE with the flag true, where estimateZones passes false.
            h = acc.buildHypothesis(time, map, 
                                    PositionEstimateType.MAP_XY_ESTIMATE, 
                                    true);
            if (h != null) {
                this.hypotheses.add(h);
            }
        }
        return collectHypotheses(hypotheses);
    }

    /** Get estimation accumulator from a hash-table. */
    private HypothesisAccumulator getOrCreateGroup(long id, HashMap table, 
                                                   ArrayList tableList) {
        // Keys are autoboxed Long values, so equal ids find the same accumulator.
        HypothesisAccumulator group = (HypothesisAccumulator)table.get(id);
        if (group == null) {
            group = new HypothesisAccumulator(this);
            table.put(id, group);
        }
        // A group whose count differs from the current generation has not been touched this round.
        // It is reset and appended to the round list, so no group appears twice in that list.
        if (group.count != generation) {
            group.reset(generation);
            tableList.add(group);
        }
        return group;
    }

    /** Prepare for new round of estimation. */
    private void startRound() {
        pointGroupList.clear();
        contextGroupList.clear();
        // On reaching Integer.MAX_VALUE the stamp restarts at 1 and every stored group's count is
        // set to 0. Because 0 never equals a generation of 1 or more, no stale group can match a
        // later round.
        if (++generation == Integer.MAX_VALUE) {
            generation = 1;
            for (Iterator i = pointGroups.values().iterator(); i.hasNext();) {
                ((HypothesisAccumulator)i.next()).count = 0;
            }
            for (Iterator i = contextGroups.values().iterator(); i.hasNext();) {
                ((HypothesisAccumulator)i.next()).count = 0;
            }
        }
    }

    /** Estimates location by combining strong nodes. */
    public int estimateXY(long time,
                          DiscreteTopology topology,
                          ArrayList hypotheses,
                          ModelRepository map,
                          boolean matchContext)
    {
        // When the base tracker reports no best index, the method returns 0 without adding
        // hypotheses.
        if (getBestIndex() < 0) {
            return 0;
        }
        // Fill candidate selector
        topSlots.reset();
        for (int i = 0; i < probabilityLookup.getMarkedCount(); ++i) {
            int slotIndex = probabilityLookup.getMarked(i);
            double probability = probabilityLookup.lookupValue(slotIndex);
            // Slots without a map point are reported on standard error and left out as roots,
            // because cloud growth reads the root's map id and index.
            if (topology.getSlot(slotIndex).getMapPoint() == null) {
                System.err.println("Slot " + slotIndex + " position null! " +
                                   "(prob=" + probability + ")");
                continue;
            }
            topSlots.add(slotIndex, probability);
        }
        // visited is cleared once per call, not once per root. A slot absorbed into an earlier
        // root's cloud is skipped when its own turn as root comes, so clouds never share slots.
        visited.clear();
        this.hypotheses.clear();
        WeightedErrorEstimator allCircle = 
            new WeightedErrorEstimator();
        for (int i0 = 0; i0 < topSlots.size(); ++i0) {
            int slotIndex0 = topSlots.getInt(i0);
            // Separate slots belonging to different clouds
            if (visited.hasMark(slotIndex0)) {
                continue;
            }
            // Per-cloud state. The best-so-far values (suffix 0) start as NaN with quality 0, so a
            // cloud yields a hypothesis only if at least one step produced a positive quality.
            allCircle.reset();
            double weightSum = 0.0;
            double weightedXSum = 0.0;
            double weightedYSum = 0.0;
            double weightedZSum = 0.0;
            double initialProbability = topSlots.getScore(i0);
            Slot slot0 = topology.getSlot(slotIndex0);
            long [] requiredContexts = slot0.getContexts();
            long mapId = slot0.getMapPoint().getMapId();
            // The root point's index selects the route whose scale converts the ellipse axes
            // below.
            short enclosingSlot = slot0.getMapPoint().index;
            neighbourQueue.reset();
            neighbourQueue.add(slotIndex0, initialProbability);
            int count = 0;
            double totalArea = 0.0;
            double mleX0 = Double.NaN;
            double mleY0 = Double.NaN;
            double mleRadius0 = Double.NaN;
            double mleFirst0 = Double.NaN;
            double mleSecond0 = Double.NaN;
            double mleThird0 = Double.NaN;
            double mleProbability0 = Double.NaN;
            double mleQuality0 = 0.0;
            while (neighbourQueue.size() > 0 &&
                   count < settings.maxCloudSize) {
                // Remove from queue
                int slotIndex = neighbourQueue.getInt(0);
                double slotProbability = neighbourQueue.getScore(0);
                neighbourQueue.removeFirst();
                // Mark as visited
                if (visited.hasMark(slotIndex)) {
                    continue;
                }
                visited.setMark(slotIndex);
                // Accumulate
                Slot slot = topology.getSlot(slotIndex);
                totalArea += slot.getArea();
                double cellFirst = weightedFirst[slotIndex];
                double cellSecond = weightedSecond[slotIndex];
                double cellThird = weightedThird[slotIndex];
                allCircle.addEstimator(circles[slotIndex], 1.0);
                // weightSum adds the slot's probability while the weighted sums add the per-slot
                // products from addObservation, so meanX below is the probability-weighted mean of
                // the first values over the cloud.
                weightSum += slotProbability;
                weightedXSum += cellFirst;
                weightedYSum += cellSecond;
                weightedZSum += cellThird;
                ++count;
                // Check for neighbours
                SlotLink[] links = slot.getLinks();
                if (links != null) {
                    // Push candidate slots to find
                    for (int i = 0; i < links.length; ++i) {
                        Slot nextSlot = links[i].slot;
                        int nextId = nextSlot.getID();
                        // Only slots observed since reset and not yet visited are candidates. They
                        // must also share the root's map id and, when matchContext is set, have
                        // exactly the root's context array; Arrays.equals treats two null arrays
                        // as equal.
                        if (!probabilityLookup.hasMark(nextId) ||
                            visited.hasMark(nextId)) {
                            continue;
                        }
                        long[] nextContexts = nextSlot.getContexts();
                        if (nextSlot.getMapPoint() != null &&
                            mapId == nextSlot.getMapPoint().getMapId() &&
                            (!matchContext || 
                             Arrays.equals(requiredContexts, nextContexts))) {
                            double nextProbability;
                            nextProbability =
                                probabilityLookup.lookupValue(nextId);
                            neighbourQueue.add(nextId, nextProbability);
                        }
                    }
                }
                // Hypothesis circle approximation
                if (!allCircle.compute()) {
                    System.err.println("HypoCircle init failed");
                    continue;
                }
                double centerX = allCircle.getMeanX();
                double centerY = allCircle.getMeanY();
                if (Double.isNaN(centerX) || Double.isInfinite(centerX) ||
                    Double.isNaN(centerY) || Double.isInfinite(centerY)) {
                    continue;
                }
                // Compute radius to match area
                ErrorEllipse error = allCircle.getErrorEllipse();
                double radiusW = error.getAxis1Length();
                double radiusH = error.getAxis2Length();
                // Each ellipse axis is scaled by 2.45, divided by the route scale and widened by
                // 0.1, and radius is the geometric mean of the two results. Example: axes 2 and 2
                // with scale 1 give (4.9+0.1)*(4.9+0.1)=25, so errorArea is 25π and radius is 5.
                double errorArea = Math.PI*
                    (2.45*radiusW/model.routeAt(enclosingSlot).getScale()+0.1)*
                    (2.45*radiusH/model.routeAt(enclosingSlot).getScale()+0.1);
                double radius = Math.sqrt(errorArea/Math.PI);
                // A NaN radius, or one below minRadius, is raised to minRadius.
                if (Double.isNaN(radius) || radius < settings.minRadius) {
                    radius = settings.minRadius;
                }
                double meanX = weightedXSum/weightSum;
                double meanY = weightedYSum/weightSum;
                double meanZ = weightedZSum/weightSum;
                double mleProbability = weightSum;
                double mleQuality = 
                    map.computeScore(mleProbability, meanX, radius, meanY, meanZ);
                // && binds tighter than ||, so a NaN quality always ends growth, while a drop
                // below the best quality so far ends it only when optimizeQuality is set. Breaking
                // keeps the previous step's values; with optimizeQuality, a negative first-step
                // quality leaves mleQuality0 at 0 and yields no hypothesis.
                if (Double.isNaN(mleQuality) ||
                    settings.optimizeQuality && mleQuality < mleQuality0) {
                    break;
                }
                mleX0 = centerX;
                mleY0 = centerY;
                mleProbability0 = mleProbability;
                mleFirst0 = meanX;
                mleSecond0 = meanY;
                mleThird0 = meanZ;
                mleRadius0 = radius;
                mleQuality0 = mleQuality;
            }
            // Add hypothesis
            if (mleQuality0 > 0.0) {
                MapPoint mlePoint = new MapPoint(mapId, mleX0, mleY0);
                long contextId = -1L;
                // With matchContext the root's first context is used; otherwise the resolver, if
                // there is one, looks up the chosen point's contexts and the first is taken. Any
                // negative result becomes -1.
                if (matchContext) {
                    contextId = requiredContexts != null &&
                                requiredContexts.length > 0 ? 
                                requiredContexts[0] : -1L;
                }
                else if (contextResolver != null) {
                    long [] mapContexts = contextResolver.lookup(mlePoint);
                    if (mapContexts != null && mapContexts.length > 0) {
                        contextId = mapContexts[0];
                    }
                    else {
                        contextId = -1L;
                    }
                }
                if (contextId < 0L) {
                    contextId = -1L;
                }
                MapPointHypothesis hypo;
                // The hypothesis carries UNSPECIFIED_ESTIMATE as its type, and its quality level
                // is set to the best score found.
                hypo = new MapPointHypothesis(
                    contextId, mlePoint, time,
                    mleProbability0, mleRadius0, 
                    mleFirst0, mleSecond0, mleThird0,
                    PositionEstimateType.UNSPECIFIED_ESTIMATE);
                hypo.setExactQualityLevel(mleQuality0);
                this.hypotheses.add(hypo);
            }
        }
        return collectHypotheses(hypotheses);
    }

    /** Estimates location by combining strong nodes. */
    public int estimateTyped(long time,
                             DiscreteTopology topology,
                             ArrayList hypotheses,
                             ModelRepository map,
                             PositionEstimateType type,
                             boolean matchContext)
    {
        if (getBestIndex() < 0) {
            return 0;
        }
        // Fill candidate selector
        topSlots.reset();
        for (int i = 0; i < probabilityLookup.getMarkedCount(); ++i) {
            int slotIndex = probabilityLookup.getMarked(i);
            double probability = probabilityLookup.lookupValue(slotIndex);
            if (topology.getSlot(slotIndex).getMapPoint() == null) {
                System.err.println("Slot " + slotIndex + " position null! " +
                                   "(prob=" + probability + ")");
                continue;
            }
            topSlots.add(slotIndex, probability);
        }

        visited.clear();
        // Root selection and cloud growth match estimateXY, but each cloud feeds a new
        // HypothesisAccumulator instead of an ellipse and quality search. Growth stops only at
        // maxCloudSize or when the queue is empty.
        for (int i0 = 0; i0 < topSlots.size(); ++i0) {
            
            int slotIndex0 = topSlots.getInt(i0);
            // Separate slots belonging to different clouds
            if (visited.hasMark(slotIndex0)) {
                continue;
            }
            double initialProbability = topSlots.getScore(i0);
            Slot slot0 = topology.getSlot(slotIndex0);
            long [] requiredContexts = slot0.getContexts();
            long mapId = slot0.getMapPoint().getMapId();
            // Form hypothesis for logical context
            HypothesisAccumulator acc;
            acc = new HypothesisAccumulator(this);
            // The map id goes to the accumulator's timestamp, and the root's first context, or -1,
            // goes to its map id, as these setters are named.
            acc.setTimestamp(mapId);
            acc.setMapId(requiredContexts != null && 
                         requiredContexts.length > 0 ? requiredContexts[0] : -1L);
            // Push slot to search queue
            neighbourQueue.reset();
            neighbourQueue.add(slotIndex0, initialProbability);
            int count = 0;
            while (neighbourQueue.size() > 0 &&
                   count < settings.maxCloudSize) {
                // Remove from queue
                int slotIndex = neighbourQueue.getInt(0);
                neighbourQueue.removeFirst();
                // Mark as visited
                if (visited.hasMark(slotIndex)) {
                    continue;
                }
                // This comes after the visited check, so each slot enters at most one accumulator
                // per call.
                acc.accumulate(slotIndex);
                visited.setMark(slotIndex);
                Slot slot = topology.getSlot(slotIndex);
                ++count;
                // Check for neighbours
                SlotLink[] links = slot.getLinks();
                if (links != null) {
                    // Push candidate slots to find
                    for (int i = 0; i < links.length; ++i) {
                        Slot nextSlot = links[i].slot;
                        int nextId = nextSlot.getID();
                        if (!probabilityLookup.hasMark(nextId) ||
                            visited.hasMark(nextId)) {
                            continue;
                        }
                        long[] nextContexts = nextSlot.getContexts();
                        if (nextSlot.getMapPoint() != null &&
                            mapId == nextSlot.getMapPoint().getMapId() &&
                            (!matchContext || 
                             Arrays.equals(requiredContexts, nextContexts))) {
                            double nextProbability;
                            nextProbability =
                                probabilityLookup.lookupValue(nextId);
                            neighbourQueue.add(nextId, nextProbability);
                        }
                    }
                }
            }
            if (count > 0) {
                MapPointHypothesis hypothesis;
                // The flag passed is the inverse of matchContext.
                hypothesis = acc.buildHypothesis(time, map, type,
                                                 !matchContext);
                if (hypothesis != null) {
                    this.hypotheses.add(hypothesis);
                }
            }
            
        }
        return collectHypotheses(hypotheses);
    }

    /** Collect hypotheses. */
    int collectHypotheses(ArrayList hypotheses) {
        // Sorted with probabilityComparator, then a leading run is kept. It stops after
        // maxHypoCount entries or at the first entry whose cumulative probability reaches
        // minHypoProbSum, that entry included. Example: probabilities 0.5, 0.3, 0.2 with
        // minHypoProbSum 0.7 and maxHypoCount 5 give sums 0.5 then 0.8, so 2 are kept.
        Collections.sort(this.hypotheses, probabilityComparator);
        int used = 0;
        double sum = 0.0;
        for (int i = 0; i < this.hypotheses.size() &&
             used < settings.maxHypoCount; ++i) {
            PositionHypothesis hypo = 
                (PositionHypothesis)this.hypotheses.get(i);
            sum += hypo.getProbability();
            ++used;
            if (sum >= settings.minHypoProbSum) {
                break;
            }
        }
        // Kept hypotheses are appended, and the caller's list is not cleared first. The scratch
        // list is then emptied so the next call starts fresh.
        for (int i = 0; i < used; ++i) {
            hypotheses.add(this.hypotheses.get(i));
        }
        this.hypotheses.clear();    
        return used;
    }

    /** @return null */
    @Override
    public PositioningProblem getProblem() {
        return null;
    }

    /** Get sensor output quality indicator. */
    @Override
    public QualityIndicatorSnapshot getQualityIndicators() {
        // Each call returns a new snapshot bound to this estimator.
        return new QualitySnapshot(this);
    }

    /** Refreshes the given quality indicator snapshot. */
    @Override
    public void setQualityIndicators(QualityIndicatorSnapshot snapshot) {
        ((QualitySnapshot)snapshot).refresh();
    }

    /** Set snapshot. */
    public void setSnapshot(QualityIndicatorSnapshot snapshot) {
        // The cast throws ClassCastException for any snapshot that is not a QualitySnapshot;
        // setQualityIndicators casts the same way.
        this.snapshot = (QualitySnapshot)snapshot;
    }
}
