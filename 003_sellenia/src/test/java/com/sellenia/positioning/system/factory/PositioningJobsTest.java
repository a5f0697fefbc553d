package com.sellenia.positioning.system.factory;

import static com.sellenia.sitesurvey.JobSteps.addMap;
import static com.sellenia.sitesurvey.JobSteps.inCommand;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.sellenia.client.FakeClientGateway;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.estimate.PositionEstimate;
import com.sellenia.positioning.estimate.imp.MapPointHypothesis;
import com.sellenia.positioning.model.derivative.route.find.FindNearest;
import com.sellenia.positioning.model.filter.FloorBasedModelService;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.model.topology.discrete.SlotLink;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.quantity.WlanMeasurementBuilder;
import com.sellenia.positioning.system.PositioningRequest;
import com.sellenia.positioning.system.PositioningState;
import com.sellenia.positioning.system.PositioningStateAnalyzer;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.positioning.system.PositioningWorkspace;
import com.sellenia.positioning.target.MeasurementDeviceInfo;
import com.sellenia.positioning.target.imp.MeasurementDeviceInfoImp;
import com.sellenia.positioning.target.imp.TargetObjectInfoImp;
import com.sellenia.positioning.util.StringID;
import com.sellenia.routing.SlotEstimator;
import com.sellenia.routing.SlotQuantityModel;
import com.sellenia.routing.SurveyContext;
import com.sellenia.routing.WeightedStatistics;
import com.sellenia.routing.ZoneVisitTimeReport2;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.Polygon;
import com.sellenia.positioning.derivative.event.context.ContextEvent;
import com.sellenia.positioning.derivative.event.context.ContextEventCreator;
import com.sellenia.positioning.derivative.event.context.ContextEventManager;
import com.sellenia.positioning.derivative.dveroute.facade.DeviceState;
import com.sellenia.positioning.derivative.dveroute.facade.RouteInputScanDataBuilder;
import com.sellenia.positioning.derivative.dveroute.facade.RouteManager;
import com.sellenia.positioning.derivative.dveroute.facade.RoutePoint;
import com.sellenia.positioning.model.topology.PositioningComponentProvider;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.project.modelservice.AbstractModelServiceFactory;
import com.sellenia.sitesurvey.heatmap.modelservice.FullModelServiceFactory;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.survey.scanning.ScanningBuilder;
import com.sellenia.sitesurvey.scanning.DummyScanningStatus;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;
import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.WlanBand;

import java.awt.geom.Point2D;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The positioning engine: a positioning system from the factory takes the model the main
 * program builds from its domain (a map, three access points, a survey walk with measurements at
 * known points) and places a new measurement near the survey point that matches it.
 */
class PositioningJobsTest {

    /** 400 x 300 pixels at 10 pixels per metre: a 40 m x 30 m floor. */
    static final double PIXELS_PER_METER = 10;
    /** Access points (pixels) with MAC addresses 00:00:00:00:00:01.. and channels 1, 6, 11. */
    static final double[][] AP = { { 50, 150 }, { 350, 150 }, { 200, 30 } };
    static final int[] CHANNEL = { 1, 6, 11 };
    /** The survey walk: from A to B in 10 s, one scan a second. */
    static final double[] A = { 50, 250 }, B = { 350, 250 };

    @TempDir
    Path dir;

    private final long start = TimePoint.atGMT(2024, 1, 1, 12, 0).asJavaUtilDate().getTime();
    private final long[] now = { start };
    private final TimeSource clock = () -> TimePoint.from(now[0]);
    private SiteSurveyApplication app;
    private Card card;
    private Map map;

    @BeforeEach
    void surveyedFloor() throws Exception {
        app = new SiteSurveyApplication(clock, new DummyScanningStatus());
        app.getProjectService().newProject();
        card = new FakeClientGateway(clock, 0, 0).createScanningInterfaceList().get(0).getCard();
        map = addMap(app, dir.resolve("floor.png"), 400, 300, PIXELS_PER_METER);
        app.getActiveMapSelection().select(map);

        recordSurvey(start, 10);
        now[0] = start + 60000;
    }

    /** SurveyRecorder: a walk from A to B with one scan a second, the positions of A and B clicked. */
    void recordSurvey(long from, int seconds) {
        SurveyRecorder recorder = app.getSurveyRecorder();
        now[0] = from;
        recorder.start();
        recorder.add(map.createPosition(A[0], A[1]));
        for (int i = 1; i < seconds; i++) {
            now[0] = from + 1000 * i;
            app.push(scanAt(along(i / (double) seconds)));
        }
        now[0] = from + 1000 * seconds;
        recorder.add(map.createPosition(B[0], B[1]));
        recorder.stop();
    }

    /**
     * createPositioningSystem(), as the main program's tracker runs it on a live scan (a fresh track per point):
     * each scan of the survey walk, replayed, is placed near the point where it was surveyed.
     */
    @Test
    void defaultSystemPlacesReplayedSurveyScansNearTheirSurveyPoints() throws Exception {
        List<Position> positions = new ArrayList<Position>();
        app.getPositionProvider().addSink(positions::add);
        double[] scans = { 0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7, 0.8, 0.9 };
        for (double f : scans) {
            app.getTracker().start();
            assertTrue(app.getTracker().isActive(), "positioning system ready");
            double[] truth = along(f);
            now[0] += 1000;
            app.push(scanAt(truth));
            Position p = positions.get(positions.size() - 1);
            assertNotNull(p.getMap(), "estimate on a map: " + p);
            double d = distanceMeters(p.getPoint().getX(), p.getPoint().getY(), truth);
            System.out.println("default: estimate " + p.getPoint() + " survey point (" + truth[0] + ", " + truth[1] + ") distance " + d + " m");
            assertTrue(d < 3, "estimate " + p.getPoint() + " is " + d + " m from the survey point");
        }
        assertEquals(scans.length, positions.size());
    }

    /**
     * The route estimator ("RouteEstimator"), a positioning state analyzer made by the factory,
     * analyses the state of a tracking request: each request with it completes with an estimate.
     */
    @Test
    void routeEstimatorAnalysesTheTrackedState() throws Exception {
        PositioningSystem system = PositioningSystemFactory.createPositioningSystem();
        system.initializePositioningModel(modelService());
        StringID device = new StringID("Device");
        PositioningState state = system.createPositioningState(new TargetObjectInfoImp(new StringID("Target"),
                new MeasurementDeviceInfo[] { new MeasurementDeviceInfoImp(device) }));
        PositioningStateAnalyzer estimator = (PositioningStateAnalyzer) PositioningSystemFactory.getObjectFactoryService()
                .createObject("RouteEstimator");
        for (int i = 0; i < 3; i++) {
            WlanMeasurementBuilder builder = system.createWlanMeasurementBuilder();
            builder.setTime(start + 100000 + 2000 * i);
            for (int ap = 0; ap < AP.length; ap++) {
                builder.addSignalStrength(rss(ap, along(0.5)), mac(ap).toString(), "job", CHANNEL[ap], WLAN_BAND.G);
            }
            PositioningRequest request = system.createPositioningRequest();
            request.addUpdateRequest(state, device, builder.build());
            request.addEstimateRequest(0, state, null);
            request.addAnalysisRequest(state, estimator);
            system.performRequest(request, system.createPositioningWorkspace());
            assertNotNull(request.getPositionEstimate(0), "estimate " + i);
        }
    }

    /**
     * createLightWeightPositioningSystem() and createPositioningSystemForPlanning() (the coverage
     * part's systems, which serve models rather than tracking requests) take the same model: the
     * slot at the survey point carries the surveyed signal strengths of the access points.
     */
    @Test
    void lightWeightAndPlanningSystemsModelTheSurveyAtItsPoint() throws Exception {
        double[] surveyPoint = along(0.34); // the summary point of the survey statistics of the 3rd and 4th scans
        for (String kind : new String[] { "lightWeight", "planning" }) {
            PositioningSystem system = kind.equals("planning") ? PositioningSystemFactory.createPositioningSystemForPlanning()
                    : PositioningSystemFactory.createLightWeightPositioningSystem();
            system.initializePositioningModel(modelService());
            assertTrue(system.isReady(), kind + " ready");
            DiscreteTopology topology = (DiscreteTopology) system.getModule("DiscreteTopology");
            QuantityService quantities = (QuantityService) system.getModule("QuantityService");
            SurveyContext data = (SurveyContext) system.getModule("SlotQuantityDataModel");
            int slot = nearestSlot(topology, surveyPoint);
            SlotQuantityModel slotData = data.getFloor(slot);
            int matched = 0;
            for (int q = 0; q < quantities.getLocationDependentQuantityCount(); q++) {
                WeightedStatistics stats = slotData.compute(q, quantities.getQuantityGroupLookupTable());
                int ap = (int) MACAddress.parse(quantities.getQuantityName(q)).toLong() - 1;
                System.out.println(kind + ": slot " + topology.getSlot(slot).getMapPoint() + " " + quantities.getQuantityName(q) + " "
                        + (stats == null || !stats.hasWeight() ? "no data" : stats.getMean() + " dBm, surveyed " + rss(ap, surveyPoint)));
                if (stats != null && stats.hasWeight()) {
                    assertEquals(rss(ap, surveyPoint), stats.getMean(), 3.0, kind + " " + quantities.getQuantityName(q));
                    matched++;
                }
            }
            assertEquals(AP.length, matched, kind + ": every access point modelled at the survey slot");
        }
    }

    /**
     * Topology rule: the slots form a grid over the map, 1.41 m apart (29 x 22 on the 40 m x 30 m
     * floor), each linked to its 3 to 8 neighbours in the direction of the link, 141 cm straight
     * and 199 cm diagonally.
     */
    @Test
    void slotsFormALinkedGridOverTheMap() throws Exception {
        PositioningSystem system = PositioningSystemFactory.createPositioningSystem();
        system.initializePositioningModel(modelService());
        DiscreteTopology topology = (DiscreteTopology) system.getModule("DiscreteTopology");
        assertEquals(29 * 22, topology.getSlotCount());
        for (int i = 0; i < topology.getSlotCount(); i++) {
            Slot slot = topology.getSlot(i);
            MapPoint p = slot.getMapPoint();
            assertTrue(p.getX() > 0 && p.getX() < 400 && p.getY() > 0 && p.getY() < 300, "on the map: " + p);
            assertTrue(slot.getLinks().length >= 3 && slot.getLinks().length <= 8, "neighbours of " + p);
            for (SlotLink link : slot.getLinks()) {
                MapPoint q = link.slot.getMapPoint();
                double dx = (q.getX() - p.getX()) * 100 / PIXELS_PER_METER, dy = (q.getY() - p.getY()) * 100 / PIXELS_PER_METER;
                assertEquals(Math.abs(dx) < 50 ? 0 : Math.signum(dx), Math.signum(link.dirVec[0]) + 0.0, "direction of " + p + " to " + q);
                assertEquals(Math.abs(dy) < 50 ? 0 : Math.signum(dy), Math.signum(link.dirVec[1]) + 0.0, "direction of " + p + " to " + q);
                assertEquals(link.dirVec[0] != 0 && link.dirVec[1] != 0 ? 199 : 141, link.distance, "distance of " + p + " to " + q);
            }
        }
    }

    static int nearestSlot(DiscreteTopology topology, double[] p) {
        int best = -1;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < topology.getSlotCount(); i++) {
            MapPoint m = topology.getSlot(i).getMapPoint();
            double d = Point2D.distance(m.getX(), m.getY(), p[0], p[1]);
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    /**
     * The context event stack that routing.ServiceRegistrar registers, created through the
     * factory, on a short track from the west zone into the east zone: the context event creator
     * analyses the positioning state after every scan and reports the zones entered and left.
     */
    @Test
    void contextEventsForZonesEnteredAndLeftOnShortTrack() throws Exception {
        walkWestToEast(false);
    }

    /**
     * The route manager ("RouteManager"/"deep") fed with the hypotheses of the
     * same track confirms route points in time order, from the west zone to the east zone.
     */
    @Test
    void routeManagerConfirmsRoutePointsOnShortTrack() throws Exception {
        List<RoutePoint> route = walkWestToEast(true);
        assertFalse(route.isEmpty(), "route points");
        assertTrue(route.get(0).mp.getX() < 200, "route starts in the west zone");
        assertTrue(route.get(route.size() - 1).mp.getX() > 200, "route ends in the east zone");
        for (int i = 1; i < route.size(); i++) {
            assertTrue(route.get(i).timestamp >= route.get(i - 1).timestamp, "route points in time order");
        }
        // the zone visit time report: the visits of the two zones cover the route from its first to its last point
        List<Double> westVisits = zoneVisits.getVisitTimes(westId), eastVisits = zoneVisits.getVisitTimes(eastId);
        assertFalse(westVisits.isEmpty(), "a visit of the west zone");
        assertFalse(eastVisits.isEmpty(), "a visit of the east zone");
        double total = 0;
        for (Double t : westVisits) {
            total += t;
        }
        for (Double t : eastVisits) {
            total += t;
        }
        assertEquals((route.get(route.size() - 1).timestamp - route.get(0).timestamp) / 1000.0, total, 1e-9, "visit times");
        int counted = 0;
        for (int n : zoneVisits.getVisitCounts(westId)) {
            counted += n;
        }
        assertEquals(westVisits.size(), counted, "every west visit in one length range");
    }

    /**
     * The context search (FindNearest "FindContextPropabilityWeightedNearestUsingTopology") from a
     * source whose hypothesis lies off the map, toward a target in the west zone: it ends without
     * a path, as there is no route from a point off the map.
     */
    @Test
    void contextSearchFromASourceOffTheMapFindsNoPath() throws Exception {
        long west = AbstractModelServiceFactory.createId(addZone("west", 0, 200));
        ModelService model = modelService();
        PositioningSystem system = PositioningSystemFactory.createPositioningSystem();
        system.initializePositioningModel(model);
        FindNearest finder = (FindNearest) PositioningSystemFactory.getObjectFactoryService().createObject(FindNearest.NAME_CPWT);
        finder.initialize((PositioningComponentProvider) system, new FloorBasedModelService(model, false), false);
        SlotEstimator workspace = (SlotEstimator) finder.createFindWorkspace();
        long mapId = ((DiscreteTopology) system.getModule("DiscreteTopology")).getSlot(0).getMapPoint().getMapId();
        workspace.setStepsFor(2, Arrays.asList(new MapPointHypothesis(west, new MapPoint(mapId, 100, 250), 0, 1.0)));
        workspace.setPendingNodes(Arrays.asList(new MapPointHypothesis(-1, new MapPoint(mapId, -5000, -5000), 0, 1.0)));
        finder.findNearest(1, Arrays.asList(1L, 2L), workspace);
        assertFalse(workspace.pathWasFound());
    }

    /** The zone visit time report of the last walk with routes. */
    ZoneVisitTimeReport2 zoneVisits;
    long westId, eastId;

    List<RoutePoint> walkWestToEast(boolean withRoutes) throws Exception {
        Zone west = addZone("west", 0, 200);
        Zone east = addZone("east", 200, 400);
        westId = AbstractModelServiceFactory.createId(west);
        eastId = AbstractModelServiceFactory.createId(east);
        recordSurvey(start + 70000, 30); // a second, denser walk: a survey point every metre
        ModelService model = modelService();
        PositioningSystem system = PositioningSystemFactory.createPositioningSystem();
        system.initializePositioningModel(model);
        ContextEventManager manager = PositioningSystemFactory.createContextEventManager();
        manager.initialize(system, model);
        ContextEventCreator creator = manager.createContextEventCreator();
        // the route stack: a route manager fed with the position hypotheses of every scan
        RouteManager routes = (RouteManager) PositioningSystemFactory.getObjectFactoryService().createObject(RouteManager.NAME, "deep");
        routes.initialize((PositioningComponentProvider) system);
        List<RoutePoint> routePoints = new ArrayList<RoutePoint>();
        DiscreteTopology slots = (DiscreteTopology) system.getModule("DiscreteTopology");
        routes.register((point, at, reference) -> routePoints.add(point));
        // the zone visit time report of the route stack, fed with the same route points
        zoneVisits = (ZoneVisitTimeReport2) PositioningSystemFactory.getObjectFactoryService().createObject("RouteReportGenerator_ZoneVisitTime");
        zoneVisits.initialize((PositioningComponentProvider) system);
        routes.register(zoneVisits);

        StringID device = new StringID("Device");
        PositioningState state = system.createPositioningState(new TargetObjectInfoImp(new StringID("Target"),
                new MeasurementDeviceInfo[] { new MeasurementDeviceInfoImp(device) }));
        PositioningWorkspace workspace = system.createPositioningWorkspace();
        List<ContextEvent> events = new ArrayList<ContextEvent>();
        List<String> track = new ArrayList<String>();
        long time = start + 200000;
        // 20 s near A in the west zone, a walk along the survey route at 1.5 m/s, 48 s near B in the east zone
        for (int i = 0; i < 50; i++) {
            double[] p = along(Math.max(0.1, Math.min(0.9, 0.1 + (i - 10) * 0.05)));
            time += 2000;
            WlanMeasurementBuilder builder = system.createWlanMeasurementBuilder();
            builder.setTime(time);
            for (int ap = 0; ap < AP.length; ap++) {
                builder.addSignalStrength(rss(ap, p), mac(ap).toString(), "job", CHANNEL[ap], WLAN_BAND.G);
            }
            PositioningRequest request = system.createPositioningRequest();
            request.addUpdateRequest(state, device, builder.build());
            request.addEstimateRequest(0, state, null);
            request.addAnalysisRequest(state, creator);
            system.performRequest(request, workspace);
            PositionEstimate estimate = request.getPositionEstimate(0);
            track.add(p[0] + "->" + (estimate == null || estimate.getHypotheses() == null || estimate.getHypotheses().length == 0 ? "none"
                    : (int) estimate.getHypotheses()[0].getMapPoint().getX()));
            events.addAll(creator.getContextEvents());
            if (withRoutes && estimate != null && estimate.getHypotheses() != null && estimate.getHypotheses().length > 0) {
                RouteInputScanDataBuilder input = (RouteInputScanDataBuilder) PositioningSystemFactory.getObjectFactoryService()
                        .createObject(RouteInputScanDataBuilder.NAME);
                ((com.sellenia.routing.RouteInputBuilder) input).setPriority(1, 1.0); // slot probabilities are kept for priority scans
                input.beginBuilding(new DeviceState(1, time));
                input.setPositionHypothesis(estimate.getHypotheses()[0], true);
                for (PositionHypothesis h : estimate.getHypotheses()) {
                    MapPoint m = h.getMapPoint();
                    input.addSlotProbability(nearestSlot(slots, new double[] { m.getX(), m.getY() }), h.getProbability());
                }
                input.setPositionHypothesis(estimate.getHypotheses(), true, true);
                routes.handleProbabilityDistribution(input.build());
            }
        }
        if (withRoutes) {
            routes.flush(new DeviceState(1, time));
            zoneVisits.flush();
            zoneVisits.write(System.out);
        }
        List<String> route = new ArrayList<String>();
        for (RoutePoint r : routePoints) {
            route.add((r.timestamp - start) / 1000 + "s:" + (r.mp == null ? "-" : (int) r.mp.getX()));
        }
        System.out.println("route points: " + route);
        List<String> seen = new ArrayList<String>();
        for (ContextEvent e : events) {
            String zone = e.getContextId() == westId ? "west" : e.getContextId() == eastId ? "east" : String.valueOf(e.getContextId());
            seen.add((e.getType() == ContextEvent.CONTEXT_EVENT_TYPE_ENTER ? "enter " : e.getType() == ContextEvent.CONTEXT_EVENT_TYPE_EXIT ? "exit " : "type" + e.getType() + " ")
                    + zone + " @" + (e.getTimestamp() - start) / 1000 + "s");
        }
        System.out.println("track (true x -> estimated x): " + track);
        System.out.println("context events: " + seen);
        // the zones are known to the slots the events are computed from
        DiscreteTopology topology = (DiscreteTopology) system.getModule("DiscreteTopology");
        assertEquals(westId, topology.getSlot(nearestSlot(topology, along(0.1))).getContexts()[0]);
        assertEquals(eastId, topology.getSlot(nearestSlot(topology, along(0.9))).getContexts()[0]);
        // Events come in time order, start with an entry, and an exit only leaves the zone last entered:
        // the west zone entered where the track starts, left during the walk, then the east zone entered.
        List<String> zones = new ArrayList<String>();
        for (String e : seen) {
            zones.add(e.substring(0, e.indexOf(" @")));
        }
        assertEquals(Arrays.asList("enter west", "exit west", "enter east"), zones, seen.toString());
        assertTrue(!events.isEmpty() && events.get(0).getType() == ContextEvent.CONTEXT_EVENT_TYPE_ENTER, seen.toString());
        long inside = ContextEvent.CONTEXT_ID_NO_CONTEXT;
        long previous = Long.MIN_VALUE;
        for (ContextEvent e : events) {
            assertTrue(e.getContextId() == westId || e.getContextId() == eastId, seen.toString());
            assertTrue(e.getTimestamp() >= previous && e.getTimestamp() <= time, seen.toString());
            previous = e.getTimestamp();
            if (e.getType() == ContextEvent.CONTEXT_EVENT_TYPE_EXIT) {
                assertEquals(inside, e.getContextId(), seen.toString());
                inside = ContextEvent.CONTEXT_ID_NO_CONTEXT;
            } else {
                inside = e.getContextId();
            }
        }
        return routePoints;
    }

    /** ZoneTool: a rectangular zone over the full height of the map between two x values (pixels). */
    Zone addZone(String name, double x1, double x2) throws Exception {
        List<Point<Double>> corners = new ArrayList<Point<Double>>();
        corners.add(Point.create(x1, 0));
        corners.add(Point.create(x2, 0));
        corners.add(Point.create(x2, 300));
        corners.add(Point.create(x1, 300));
        Zone zone = new Zone(name, map.createArea(new Polygon(corners)));
        inCommand(app, () -> app.getZoneRepository().add(zone));
        return zone;
    }

    // ---- helpers ----

    /** The model the program builds for positioning (FullModelServiceFactory, as SiteSurveyApplication joins it). */
    ModelService modelService() {
        return FullModelServiceFactory.createFactory(app.getDomain(), app.getActiveProject(),
                app.getWlanAdapterService().getToGenericAdapterConversionFunctionProvider(), app.getThreeDeeMode()).create();
    }

    /** The steps of DefaultSingleDevicePositioningSystem: model, state, one update and one estimate request. */
    static MapPoint locate(PositioningSystem system, ModelService model, double[] point) throws Exception {
        system.initializePositioningModel(model);
        assertTrue(system.isReady(), "system ready");
        StringID device = new StringID("Device");
        PositioningState state = system.createPositioningState(new TargetObjectInfoImp(new StringID("Target"),
                new MeasurementDeviceInfo[] { new MeasurementDeviceInfoImp(device) }));
        PositioningWorkspace workspace = system.createPositioningWorkspace();
        WlanMeasurementBuilder builder = system.createWlanMeasurementBuilder();
        builder.setTime(System.currentTimeMillis());
        for (int i = 0; i < AP.length; i++) {
            builder.addSignalStrength(rss(i, point), mac(i).toString(), "job", CHANNEL[i], WLAN_BAND.G);
        }
        PositioningRequest request = system.createPositioningRequest();
        request.addUpdateRequest(state, device, builder.build());
        request.addEstimateRequest(0, state, null);
        system.performRequest(request, workspace);
        PositionEstimate estimate = request.getPositionEstimate(0);
        assertNotNull(estimate, "estimate");
        PositionHypothesis best = null;
        for (PositionHypothesis h : estimate.getHypotheses()) {
            if (best == null || h.getProbability() > best.getProbability()) {
                best = h;
            }
        }
        assertNotNull(best, "a hypothesis");
        return best.getMapPoint();
    }

    /** A point (pixels) the fraction f of the way from A to B. */
    static double[] along(double f) {
        return new double[] { A[0] + (B[0] - A[0]) * f, A[1] + (B[1] - A[1]) * f };
    }

    static MACAddress mac(int ap) {
        return new MACAddress(ap + 1);
    }

    /** Free-space-like path loss: -30 dBm at 1 m, 25 dB per decade. */
    static double rss(int ap, double[] p) {
        double d = Math.max(1, Point2D.distance(AP[ap][0], AP[ap][1], p[0], p[1]) / PIXELS_PER_METER);
        return Math.round(-30 - 25 * Math.log10(d));
    }

    static double distanceMeters(double x, double y, double[] p) {
        return Point2D.distance(x, y, p[0], p[1]) / PIXELS_PER_METER;
    }

    /** One scan at a point: each access point heard at its path-loss signal strength. */
    Scanning scanAt(double[] p) {
        ScanningBuilder builder = new ScanningBuilder().begin(TimePoint.from(now[0] - 200), card);
        for (int i = 0; i < AP.length; i++) {
            builder.measure(TimePoint.from(now[0] - 100 + i), rss(i, p), -95, CHANNEL[i], mac(i), "job", CHANNEL[i], WlanBand.G);
        }
        return builder.end(TimePoint.from(now[0])).getScanning();
    }
}
