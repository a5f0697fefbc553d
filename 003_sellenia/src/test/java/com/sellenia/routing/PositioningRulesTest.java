package com.sellenia.routing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellenia.geometry.Point;
import com.sellenia.modelservice.Building;
import com.sellenia.modelservice.Floor;
import com.sellenia.modelservice.FloorMapAssociation;
import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.Material;
import com.sellenia.modelservice.PhysicalSignalSourcePosition;
import com.sellenia.modelservice.RadioProperties;
import com.sellenia.modelservice.SignalSourceAssociation;
import com.sellenia.modelservice.Wall;
import com.sellenia.modelservice.WlanAccessPointProperties;
import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.planning.api.AutoplannerModuleInitializer;
import com.sellenia.planning.api.AutoplannerRequiredModules;
import com.sellenia.planning.api.system.PlanningOperation;
import com.sellenia.positioning.model.filter.FilteredModelService;
import com.sellenia.positioning.model.filter.FloorBasedModelService;
import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.util.collections.RingListNode;
import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.walldetection.AutoplannerInitializer;
import com.sellenia.walldetection.AutoplannerModules;
import com.sellenia.walldetection.MapIdMapper;
import com.sellenia.walldetection.MutualRssiRegistry;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

/**
 * Rules the positioning engine rests on: matching probabilities and radio propagation with walls
 * (the topology rule stands in PositioningJobsTest, on the program's own model).
 */
class PositioningRulesTest {

    static final long MAP = 100;

    /**
     * Matching probabilities (the match lookup table through ProbabilityModel with the default
     * MatchConfig): a measured value equal to the calibrated one is certain, the probability falls
     * the same way on both sides as the two move apart, and a calibrated strong signal is less
     * likely to be missing from a measurement than a weak one.
     */
    @Test
    void matchProbabilityFallsWithTheDifference() {
        ProbabilityFunctions table = new ProbabilityModel(new MatchConfig()).table;
        for (int calibrated = -80; calibrated <= -40; calibrated += 10) {
            assertEquals(0.0, table.logProbabilityBetween(calibrated, calibrated), 1e-9, "at " + calibrated);
            for (int d = 1; d <= 12; d++) {
                double p = table.logProbabilityBetween(calibrated, calibrated + d);
                assertTrue(p < table.logProbabilityBetween(calibrated, calibrated + d - 1), calibrated + " + " + d);
                assertEquals(p, table.logProbabilityBetween(calibrated, calibrated - d), 1e-9, calibrated + " +/- " + d);
            }
        }
        assertTrue(table.probabilityBetween(-50, Double.NaN) < table.probabilityBetween(-90, Double.NaN), "a strong signal missing");
    }

    /**
     * "PropagatedMutualModelBuilder" (asked for by the planning engine's AutoplannerInitializer):
     * three 20 dBm radios on channel 1, the second 10 m east of the first, the third 10 m south of
     * it behind a 15 dB concrete wall. Free space over 10 m on 2412 MHz gives 20 - 40.1 - 20 dBm;
     * the wall takes its attenuation off the third radio's signal, in both directions.
     */
    @Test
    void mutualSignalsFallWithDistanceAndWalls() {
        EsxModelService ms = new EsxModelService();
        ms.addBuilding(new Building(1, "b"));
        ms.addFloor(new Floor(MAP, 1, 0, 0.0));
        ms.addMap(new com.sellenia.modelservice.Map(MAP, "m", 10.0, 400, 400));
        ms.addFloorMapAssociations(new FloorMapAssociation(MAP, MAP));
        double[][] at = { { 50, 200 }, { 150, 200 }, { 50, 300 } };
        for (int i = 0; i < at.length; i++) {
            ms.addWlanAccessPointProperties(new WlanAccessPointProperties(i + 1, "00:00:00:00:00:0" + (i + 1), "net", 1, WLAN_BAND.G, false));
            ms.addSignalSourceAssociation(new SignalSourceAssociation(i + 1, i + 11));
            ms.addActiveLogicalSignalSourceId(i + 1);
            ms.addPhysicalSignalSourcePosition(new PhysicalSignalSourcePosition(i + 11, new MapPoint(MAP, at[i][0], at[i][1]), 3.0));
            ms.addRadioProperties(new RadioProperties(i + 11, 100.0));
        }
        ms.addMaterial(new Material(1, "concrete", 15.0));
        ms.addWallLinkPoint(new LinkPoint(1, MAP, 0, 250));
        ms.addWallLinkPoint(new LinkPoint(2, MAP, 400, 250));
        ms.addWall(new Wall(1, 1, 2, 0.2, 1));
        FloorBasedModelService model = new FloorBasedModelService(new FilteredModelService(ms), false);

        AutoplannerModuleInitializer init = new AutoplannerInitializer();
        init.configure(Collections.singleton(MapIdMapper.INSTANCE.getDomainId(MAP)), new HashMap<String, Double>());
        AutoplannerRequiredModules modules = init.build(model, PlanningOperation.GREENFIELD_AP_PLACEMENT);
        MutualRssiRegistry mutual = ((AutoplannerModules) modules).getMutualQuantityDataModel();
        WlanQuantitySupport wlan = ((AutoplannerModules) modules).getQuantityService().getWlanSupport();
        QuantityID a = wlan.getQuantityByPhysicalSignalSourceId(11), b = wlan.getQuantityByPhysicalSignalSourceId(12),
                c = wlan.getQuantityByPhysicalSignalSourceId(13);

        double open = 20 - (20 * Math.log10(2412) - 27.55) - 20;
        assertEquals(open, mutual.getMutualRssiData(a).getStatistics(b).getAverage(), 0.01, "free space over 10 m");
        assertEquals(open, mutual.getMutualRssiData(b).getStatistics(a).getAverage(), 0.01, "the same both ways");
        assertEquals(open - 15, mutual.getMutualRssiData(a).getStatistics(c).getAverage(), 0.01, "behind the wall");
        assertEquals(open - 15, mutual.getMutualRssiData(c).getStatistics(a).getAverage(), 0.01, "behind the wall, both ways");
    }

    /**
     * A slot's quantity group with two assignments: removing one keeps the group and the other.
     */
    @Test
    void removingOneAssignmentKeepsTheRestOfItsGroup() {
        QuantitySlot slot = new QuantitySlot(0, null);
        slot.insert(1, 0, 0);
        slot.insert(2, 0, 0);
        slot.remove(1, 0, 0);
        int[] groupOf = { 0, 0, 0 };
        assertEquals(null, slot.compute(1, groupOf));
        assertEquals(2, slot.compute(2, groupOf).getIndex());
    }

    /**
     * A 10 m rail, 1 m wide, with 3 m parts and both ends open is cut into 4 segments of 3.33 m:
     * each segment's area is its own length times the width, 3.33 m2.
     */
    @Test
    void railSegmentAreaUsesTheActualSegmentLength() {
        RailSegment rail = new RailSegment(0, 1L, 10.0, 0, 3.0, 1.0);
        rail.setStartPoint(new TaggedMapPoint(MAP, (short) 0, 0, 0));
        rail.setEndPoint(new TaggedMapPoint(MAP, (short) 0, 100, 0));
        rail.setContextResolver(new ContextRegionIndex(new HashMap(), new HashMap()));
        RouteSegments segments = new RouteSegments(rail);
        assertEquals(4, segments.build(0));
        assertEquals(3.33, segments.getFirstSegment().getArea(), 1e-9);
    }

    /**
     * The ring lists of the convergence pool (RingListNode): a node moved to the back of a list
     * where it is already last stays in the list, in its place.
     */
    @Test
    void ringListKeepsTheLastNodeMovedToTheBackAgain() {
        RingListNode head = new RingListNode(), a = new RingListNode(), b = new RingListNode();
        head.addBack(a);
        head.addBack(b);
        head.addBack(b);
        assertEquals(2, head.size());
        assertTrue(head.getNext() == a && head.getPrev() == b, "order a, b");
    }

    /**
     * The module map's tracking algorithm (ForwardingPositioningListener) hands calculate's radio
     * channel information on to the algorithm it wraps.
     */
    @Test
    void forwardedCalculationGetsTheChannelInfo() throws Exception {
        Object[] got = new Object[1];
        PositioningCalculator algorithm = (PositioningCalculator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { PositioningCalculator.class }, (proxy, method, args) -> got[0] = args[7]);
        RadioChannelOverlapModel channels = new RadioChannelOverlapModel();
        new ForwardingPositioningListener(algorithm).calculate(null, null, null, null, null, null, null, channels, null);
        assertSame(channels, got[0]);
    }

    /**
     * GridField: a 4 m x 4 m rectangle on a grid of 2 m cells deposits its whole value, v, over
     * the cells it covers.
     */
    @Test
    void rectangleDepositsItsWholeValueOnTheGrid() {
        GridField field = new GridField(new GridSetup(new Point(0, 0), 10, 10, 2.0));
        field.addRectangle(4, 4, 8, 8, 1.0, 3.0, true);
        double total = 0;
        for (int i = 0; i < field.getCellCount(); i++) {
            PdfAccumulator cell = field.cellAt(i % 10, i / 10, false);
            total += cell == null ? 0 : cell.weightedSum;
        }
        assertEquals(3.0, total, 1e-9);
    }

    /**
     * The route evaluator (DefaultService) on a map model without a slot model: the target entry
     * takes the source entry's slot and priority, and no model noise is added.
     */
    @Test
    void routeEvaluatorWithoutASlotModelKeepsTheSourceEntry() {
        DiscreteTopology topology = (DiscreteTopology) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { DiscreteTopology.class }, (proxy, method, args) -> null);
        SlotLinkEntry source = new SlotLinkEntry(), target = new SlotLinkEntry();
        source.setValues(3, null, (short) 0, (short) 5);
        new DefaultService(new MatchingParams(topology, () -> null, 0, 1, 150)).visitPair(source, target);
        assertEquals(3, target.getSlotId());
        assertEquals(5, target.priority);
    }

    /**
     * Floor edges (FloorCoordinateSystemManager) on a floor whose height the model leaves unknown:
     * a path between two points 1 m above that floor is one edge on it.
     */
    @Test
    void pathOnAFloorOfUnknownHeightIsOneEdge() {
        EsxModelService ms = new EsxModelService();
        ms.addBuilding(new Building(1, "b"));
        ms.addFloor(new Floor(MAP, 1, 0, 0.0));
        ms.addMap(new com.sellenia.modelservice.Map(MAP, "m", 10.0, 400, 400));
        ms.addFloorMapAssociations(new FloorMapAssociation(MAP, MAP));
        CoordinateSystemManager floors = new FloorBasedModelService(new FilteredModelService(ms), false).getCoordinateSystemManager();
        FloorPoint a = floors.getFloorPoint(new MapPoint(MAP, 100, 100), 0), b = floors.getFloorPoint(new MapPoint(MAP, 300, 300), 0);
        Iterator edges = floors.getFloorEdges(new FloorPoint(a.getX(), a.getY(), 1.0, a.getFloorId()),
                new FloorPoint(b.getX(), b.getY(), 1.0, b.getFloorId()), floors.createWorkspace());
        assertTrue(edges.hasNext(), "an edge");
        edges.next();
        assertFalse(edges.hasNext(), "only one edge");
    }
}
