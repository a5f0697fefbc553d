/*
 * Plans which 2.4 GHz radios on a floor can be switched off while the others still cover the
 * required share of test slots, then writes that into the deployment plan. The session and the
 * plan editor arrive first through setOptionEnabled and setResult. After that, each floor runs
 * selectFloor, which predicts RSSI at every slot from the floor's signal sources. Then runForFloor
 * keeps the slots covered above their area requirement plus a margin, links each radio to the
 * slots it covers that strongly, and asks a set-cover solver which radios to keep. Finally
 * finishFloor disables the rest in the editor. The RSSI map and the nominated radios live in a
 * DisabledRadiosPlan shared by these three calls.
 */
package com.sellenia.walldetection;

import com.sellenia.commons.log.Log;
import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.math.series.VarianceMinMaxCalculator;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.PhysicalSignalSourcePosition;
import com.sellenia.performance.PerformanceAnalyzer;
import com.sellenia.performance.TreePerformanceAnalyzer;
import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.environment.PlanningAreas;
import com.sellenia.planning.api.model.RadioID;
import com.sellenia.planning.api.requirements.PlanningRequirement;
import com.sellenia.planning.api.requirements.RequirementsManager;
import com.sellenia.planning.api.requirements.impl.TwoLevelSignalPlanningRequirement;
import com.sellenia.planning.api.util.AbortedOperationException;
import com.sellenia.positioning.model.IdentifiableMapPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.util.Counter;
import com.sellenia.visualization.RadioTechnology;
import com.sellenia.visualization.WlanAdapterInfo;
import com.sellenia.wifi.FrequencyBand;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

public class DisableRadiosPlannerImpl implements DisableRadiosPlanner {
private static final Log log = Log.get(DisableRadiosPlannerImpl.class);
private static final Log performanceLog = Log.get("autoplanner-performance");

/**
 * Set by setOptionEnabled and read by selectFloor, runForFloor and finishFloor, so it must be set
 * before any of them runs.
 */
private PlanningContext planningSession;
private DeploymentPlanEditor planningModel;
/**
 * Created by selectFloor and dereferenced by runForFloor, so selectFloor must come first for each
 * floor. It is set to null after finishFloor applies nominated radios.
 */
private DisabledRadiosPlan plan;

/**
 * Added to an area's required level. With a requirement of -70 dBm, a slot or link counts only if
 * its average is at least -67 dBm.
 */
private final double rssiMarginDb;
/**
 * Share of least covered slots that SlotSelector drops. With 0.0 its start index is round(0 × n) =
 * 0, so every slot that passed the RSSI filter is kept.
 */
private final double slotSelectionFraction;
/**
 * Share of linked slots that the kept radios must cover. With 1000 linked slots, 0.97 needs at
 * least 970 of them.
 */
private final double requiredCoverage;

/**
 * Package-private, so instances come through the factory.
 */
DisableRadiosPlannerImpl() {
    this.rssiMarginDb = 3.0;
    this.slotSelectionFraction = 0.0;
    this.requiredCoverage = 0.97;
}

@Override
public void setOptionEnabled(PlanningContext planningSession, boolean optionEnabled) {
    this.planningSession = planningSession;
}
@Override
public void setResult(DeploymentPlanEditor result) {
    long begun = Log.startTiming();
    this.planningModel = result;
    log.debug("disable radios planner initialized in %.2f s",Log.seconds(begun));
}

@Override
public boolean supportsMultiplePlanningAreasPerFloor() {
    return true;
}

@Override
public double getTargetDistance() {
    return 1.0;
}

@Override
public void selectFloor(MapFloorID floorID) {
    AutoplannerModules services = planningSession.getSettings();
    // The signal sources and the slots are both wrapped in a filter that keeps only IDs equal to
    // this floor's ID, so the prediction sees this floor alone.
    FilteredSignalSourceService signalSourceService = new FilteredSignalSourceService(services.getSignalSourceService(), id -> floorID.getFloorId() == id);
    FloorFilteredSlots slots = new FloorFilteredSlots(services.getSlots(), id -> floorID.getFloorId() == id);
    WlanAdapterInfo adapterInfo = planningSession.getEnvironmentManager().getTargetEnvironment().getReceiverAdapter();
    // The prediction runs inside a benchmark, so its duration goes to the performance log.
    RssiMap<QuantityID> rssiMap = performanceLog.benchmark("rssi prediction took %.2f seconds",
            () -> new RadioSlotCalculator(
                    services.getSurveyService(),
                    signalSourceService, // all signal sources that are on our floor
                    services.getCoordinateSystemManager(),
                    slots, // radio test points
                    services.getQuantityService(),
                    services.getElements(),
                    services.getMapInfoIndex(),
                    services.getWallModel(),
                    services.getAntennaGainService(),
                    services.getNextGenerationRadioChannelInfoProvider(),
                    services.getAttenuationByMap(),
                    1.0,
                    adapterInfo,
                    Optional.empty())
                    .calculateSlots());
     // Replacing the plan discards any nominations from an earlier floor that finishFloor has not
     // applied.
     plan = new DisabledRadiosPlan(rssiMap);
}

@Override
public void runForFloor(MapFloorID floorId, SingleTaskProgressListener optionalProgressListener) throws AbortedOperationException {
    Function<UUID, Double> requiredRssiByPlanningArea = createRequiredRssiFunction(floorId);
    // The analyzer exists only when performance debugging is on. Otherwise every ifPresent timing
    // call below does nothing.
    Optional<PerformanceAnalyzer> optionalPerformanceAnalyzer = performanceLog.isDebugEnabled() ? Optional.ofNullable(new TreePerformanceAnalyzer()) : Optional.empty();
    optionalPerformanceAnalyzer.ifPresent(pa -> pa.startTiming("plan-floor"));
    // 1. Exclude radios that are not on this floor
    QuantityService quantityService = planningSession.getSettings().getQuantityService();

    SlotIndex slotIndex = planningSession.getSettings().getSlots();

    RadioQuantitySupport quantities = new RadioQuantitySupport(quantityService, planningSession.getSettings().getSignalSourceService());
    CoordinateSystemManager coordinateSystemManager = planningSession.getSettings().getCoordinateSystemManager();
    // for now we plan only the 2.4 gHz radios
    Map<QuantityID, MapPoint> radioPositions = collectTwoGhzRadioPositions(floorId, quantities);

    // 2. Exclude slots that are not strongly covered by any of the included radios
    // gather slots from index
    List<IdentifiableMapPoint> allSlots = slotIndex.getSlotsForFloor(floorId.getFloorId());
    optionalPerformanceAnalyzer.ifPresent(pa -> pa.startTiming("select-input-slots"));
    // The only candidates are this floor's 2.4 GHz radios, and the slot filter uses the same
    // requirement and margin as the link step.
    List<IdentifiableMapPoint> slotsToUse = new SlotSelector(slotIndex,plan.rssiMap,radioPositions.keySet(),slotSelectionFraction, requiredRssiByPlanningArea, rssiMarginDb).selectSlots(allSlots);
    optionalPerformanceAnalyzer.ifPresent(pa -> pa.endTiming("select-input-slots"));
    // for each radio, collect the remaining input slots that it strongly covers
   Map<QuantityID,Set<Integer>> radioSlots = selectSlotsPerRadio(floorId, plan.rssiMap, slotsToUse, radioPositions, requiredRssiByPlanningArea, rssiMarginDb, slotIndex,optionalPerformanceAnalyzer);

    // The target planning-area polygons and the map's bounding polygon are passed on to the
    // solver's placement step.
    List<MultiPolygon2D> polygons = planningSession.getEnvironmentManager().getTargetEnvironment().getPlanningAreas().getTargetPlanningAreas().getAreasForFloor(floorId.getFloorId());
    Set<QuantityID> disabledRadios = solveDisabledRadios(floorId,radioPositions,slotsToUse,radioSlots,slotIndex, MapBounds.mapBoundingPolygonMeters(planningSession.getSettings().getMapModelInfo(), floorId.getMapId()),polygons,requiredCoverage,optionalPerformanceAnalyzer);
    // The result is added to the plan, and the radio states change only later in finishFloor.
    plan.addDisabledRadios(disabledRadios);
    optionalPerformanceAnalyzer.ifPresent(pa -> pa.endTiming("plan-floor"));
    optionalPerformanceAnalyzer.ifPresent(pa -> pa.stopTiming());
    optionalPerformanceAnalyzer.ifPresent(pa -> performanceLog.debug(pa.toXML()));
}

/**
 * Candidates are the radios seen at any slot of the RSSI map that are not null, have a physical
 * position whose map ID equals the floor ID, and report the 2.4 GHz band. Because the stream is
 * already distinct, toMap never meets a duplicate key.
 */
private Map<QuantityID, MapPoint> collectTwoGhzRadioPositions(MapFloorID floorId, RadioQuantitySupport quantities) {
    return plan.rssiMap.streamPointValues().map(pv -> pv.getRadios()).flatMap(s -> s.stream()).distinct().collect(Collectors.toSet())
            .stream()
            .filter(r -> r != null)
            .filter(radioID -> {
                // Radios without a known physical position are dropped.
                PhysicalSignalSourcePosition physicalSignalSourcePosition = quantities.getSignalSourcePosition(radioID);
                if (physicalSignalSourcePosition != null) {
                    return (physicalSignalSourcePosition
                            .getPosition()
                            .getMapId() == floorId.getFloorId());
                } else {
                    return false;
                }
            })
            .filter(radioID -> FrequencyBand.TWO.equals(quantities.getRadioInfo(radioID.getIdNumber()).getFrequencyBand()))
            .collect(
                    Collectors.toMap(
                            Function.identity(),
                            (QuantityID r) -> quantities.getSignalSourcePosition(r).getPosition()));
}


/**
 * Maps each planning area of the floor to its minimum 2.4 GHz signal level. An unknown area UUID
 * falls back to the lowest level among the floor's areas, and to NaN when the floor has no areas.
 * Two areas sharing one coverage area ID would make toMap throw IllegalStateException.
 */
private Function<UUID,Double> createRequiredRssiFunction(MapFloorID floorId) {
    PlanningAreas targetPlanningAreas = planningSession.getEnvironmentManager().getTargetEnvironment().getPlanningAreas();
    RequirementsManager requirementsManager = planningSession.getRequirementsManager();
    Map<UUID,Double> map = targetPlanningAreas.getAreas(floorId.getFloorId())
            .stream()
            .collect(Collectors.toMap((PlanningAreaComposite p) -> p.getCoverageAreaId(),  (PlanningAreaComposite c) -> getMinSignalLevel(c,requirementsManager)  ));
    // The statistics are used only for the debug log line.
    VarianceMinMaxCalculator stats = new VarianceMinMaxCalculator();
    map.values().forEach(v -> stats.update(v));
    log.debug("primary rssi requirement(user defined):"+stats);
    return uuid -> map.containsKey(uuid) ? map.get(uuid) : map.values().stream().mapToDouble(d->d.doubleValue()).min().orElse(Double.NaN);
}

/**
 * Returns level 1 of a two-level signal requirement for the 2.4 GHz band, or NaN when the area has
 * no requirement of that type.
 */
private double getMinSignalLevel(PlanningAreaComposite p,RequirementsManager manager) {
    PlanningRequirement req = manager.getRequirementsForCoverageAreaInBand("TwoLevelSignalPlanningRequirement", p.getCoverageAreaId(),FrequencyBand.TWO);
    if ((req != null) && req instanceof TwoLevelSignalPlanningRequirement) {
        TwoLevelSignalPlanningRequirement r = (TwoLevelSignalPlanningRequirement)req;
       return r.getMinSignalLevel1_dBm();
    } else {
        return Double.NaN;
    }
}

/**
 * For every selected slot and every candidate radio, a link is made when the predicted average
 * reaches the slot's area requirement plus limit. Radios without any link never appear in the
 * result, so the solver cannot keep them, and solveDisabledRadios then lists them for disabling.
 */
private static Map<QuantityID, Set<Integer>> selectSlotsPerRadio(MapFloorID floor,RssiMap<QuantityID> rssiMap, List<IdentifiableMapPoint> newSlots, Map<QuantityID, MapPoint> radioPositions, Function<UUID,Double> requiredRssi,double limit, SlotIndex slotIndex, Optional<PerformanceAnalyzer> optionalPerformanceAnalyzer) {
    optionalPerformanceAnalyzer.ifPresent(pa -> pa.startTiming("collectRadioSlotIds"));
    // The counters and statistics here feed only the debug output.
    Counter totalLinks = new Counter();
    Counter selectedlinks = new Counter();
    Map<QuantityID, Set<Integer>> result = new HashMap<>();
    VarianceMinMaxCalculator slotLinksStats = new VarianceMinMaxCalculator();
    Map<QuantityID, Counter> radioSlot = new HashMap<>();
    newSlots.forEach(slot -> {
        PointValue pv = rssiMap.getPointValue(slot.getID());
        Counter slotLinks = new Counter();
        // If the requirement is NaN, every comparison below is false, so that slot gets no links.
        Double rssi = requiredRssi.apply(slotIndex.getPlanningAreaId(slot.getID()));
        radioPositions.keySet().forEach(radio -> {
            totalLinks.update(1);
            SignalStatistic stat = pv.getSignal(radio);
            if ((stat != null) && stat.hasAverage() && (stat.getAverage() >= (rssi + limit))) {
                selectedlinks.update(1);
                slotLinks.update(1);
                radioSlot.computeIfAbsent(radio, (QuantityID id) -> new Counter()).update(1);
                result.computeIfAbsent(radio, (QuantityID id) -> new HashSet()).add(slot.getID());
            }
        } );
        slotLinksStats.update(slotLinks.getValue());
    } );
    VarianceMinMaxCalculator radioLinksStats = new VarianceMinMaxCalculator();
    // The per-radio link counts feed the radio-side statistics.
    Counter.flattenMap(radioSlot).entrySet().stream().forEach(e -> radioLinksStats.update(e.getValue()));
    if (log.isDebugEnabled()) {
        log.debug("Total links "+totalLinks.getValue()+ " selected:"+selectedlinks.getValue());
        log.debug("Slot links:"+ slotLinksStats.toString());
        log.debug("Radio links:"+ radioLinksStats.toString());
    }
    optionalPerformanceAnalyzer.ifPresent(pa -> pa.endTiming("collectRadioSlotIds"));
    return result;
}





/**
 * Returns the candidate radios that the solver did not keep. It returns an empty set when nothing
 * is kept or when solving throws IllegalArgumentException.
 */
private static Set<QuantityID> solveDisabledRadios(MapFloorID floorId, Map<QuantityID, MapPoint> radioPositions, List<IdentifiableMapPoint> newSlots, Map<QuantityID, Set<Integer>> radioSlots, SlotIndex slotIndex, Polygon2D mapBoundingPolygon, List<MultiPolygon2D> polygons, double requiredCoverage, Optional<PerformanceAnalyzer> optionalPerformanceAnalyzer) {
    optionalPerformanceAnalyzer.ifPresent(pa -> pa.startTiming("solveDisabledRadios"));
    try {
        // The set-cover solver finds the set of radios that cover the required slots;
        // it does not take into account signal strength values at all.
        MatchingSetCoverSolver<Integer,QuantityID> setCoverSolver = new MatchingSetCoverSolver<>();
        // Radios are placed by their signal-source position and items by their slot position.
        // setSpatialInfo has to come before solve, or solve throws.
        Set<QuantityID> keepRadios = setCoverSolver.setSpatialInfo(aid -> radioPositions.get(aid).getPoint2D(),id -> slotIndex.getSlot(id).getPoint2D(), polygons, mapBoundingPolygon).withCoverageRatio(requiredCoverage).solve(radioSlots);
        // An empty keep set means no radio count reached the coverage. In that case nothing is
        // disabled, instead of every radio.
        if (keepRadios.isEmpty()) {
            return Collections.emptySet();
        } else {
            // this is our result, the radios to disable
            Set<QuantityID> disabled = Sets.difference(radioPositions.keySet(), keepRadios);
            log.info("We can disable "+ disabled.size()+" radios from "+radioPositions.size());
            return disabled;
        }
     } catch (IllegalArgumentException iae)
    {
        log.error("Could not disable radios. "+iae.getMessage());
    } finally {
        // The finally block closes the timing section on every exit path, including the exception.
        optionalPerformanceAnalyzer.ifPresent(pa -> pa.endTiming("solveDisabledRadios"));
    }
    return Collections.emptySet();
}

@Override
public DeploymentPlanEditor getResult() {
    return planningModel;
}

@Override
public void finishFloor(MapFloorID floorID) {
    long begin = Log.startTiming();
    // When no radios were nominated, the method returns early and the plan stays in place until
    // the next selectFloor.
    if (!plan.hasDisabledRadios()) {
        return;
    }
    RadioQuantitySupport support = new RadioQuantitySupport(planningSession.getSettings().getQuantityService(), planningSession.getSettings().getSignalSourceService());
    // Create mapping between radio quantities and radios
    Map<QuantityID, RadioID> map = planningModel.getRadioIDs()
            .stream()
            .collect(Collectors.toMap(
                                radioID -> support.getQuantityId(RadioTechnology.IEEE802_11, radioID.getPssid()),
                    Function.identity()));
    Counter disablingCount = new Counter();
    // go over all radios that have been nominated for disabling and disable them
    plan.disabledRadioIds.forEach(radioQuantityID -> {
        RadioID radio = map.get(radioQuantityID);
        planningModel.setRadioEnabledState(radio, false);
        disablingCount.update(1);
    });
    // The plan is cleared and set to null, so selectFloor must run again before the next
    // runForFloor.
    plan.clearDisabledRadios();
    plan = null;
    log.info("Disabled "+disablingCount.getValue()+" radios");
    performanceLog.debug("disable radios plan deployed in %.2f s",Log.seconds(begin));
}

@Override
public boolean supportsWalls() {
    return false;
}


@Override
public boolean usesWalls() {
    return false;
}

}
