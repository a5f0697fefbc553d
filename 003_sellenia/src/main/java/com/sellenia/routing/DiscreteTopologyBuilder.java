/*
 * Turns a zone collection into a discrete routing topology in four steps that buildTopology runs
 * in a fixed order. Route nodes become RouteSegments, zone outlines become SlotGrid cells, both
 * are registered into one slot array and per-route slot lists, and then every segment and cell
 * receives its SlotLinks. Slot numbering is carried as a running count in topology.slotCount: each
 * builder call receives the count so far and returns the updated count. All working state lives in
 * instance fields that buildTopology sets, so one instance runs one build at a time, and the
 * linking pass reads the railTracks and zones arrays that the earlier steps filled.
 */
package com.sellenia.routing;

import com.sellenia.geometry.ModifiablePolygon;
import com.sellenia.geometry.util.IdentityPointFactory;
import com.sellenia.geometry.util.PolygonIntersectionCalculatorImp;
import com.sellenia.math.util.BasicMathUtils;
import com.sellenia.modelservice.Point;
import com.sellenia.modelservice.TopologyService;
import com.sellenia.positioning.model.survey.SurveyModelService;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.model.topology.discrete.SlotLink;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class DiscreteTopologyBuilder implements TopologyBuilder {

    /**
     * Input zones. Set at the start of buildTopology and cleared after a successful build.
     */
    private DiscreteTopologyLike zoneCollection;
    /**
     * Route lookup built from the zones. It supplies the scale passed to SlotGrid.buildSlots and
     * the scale used for the side padding of segment polygons.
     */
    private RouteIndex routeIndex;
    /**
     * Topology under construction. Every step writes into it, and the field is nulled once the
     * result has been handed to the caller.
     */
    private DiscreteTopologyImpl topology;
    /**
     * One point factory shared by every grid and zone polygon of a build.
     */
    private IdentityPointFactory pointFactory;
    /**
     * Kept from the last build. It is not cleared together with the other fields.
     */
    protected SurveyModelService surveyModel;

    /**
     * The steps must run in this order: slot counts from both groups must be final before
     * buildSlotArrays sizes the slot array, and linkSlots looks up railTracks and zones by index.
     * An InterruptedException from any step propagates, and no topology is returned.
     */
    @Override
    public DiscreteTopology buildTopology(DiscreteTopologyLike zones,
            TopologyService clusteringService,
            SurveyModelService surveyModel) throws InterruptedException {

        this.zoneCollection = zones;
        this.routeIndex = new RouteIndex(zoneCollection);
        topology = new DiscreteTopologyImpl();
        pointFactory = new IdentityPointFactory();
        this.surveyModel = surveyModel;

        createSlotGroups();

        createSlotAreas();

        buildSlotArrays();

        linkSlots();

        // Taking a local copy before nulling the fields lets the builder drop its references while
        // the caller keeps the result.
        DiscreteTopologyImpl result = topology;
        zoneCollection = null;
        topology = null;
        return result;
    }

    /**
     * Allocates slots with the combined rail and zone count. Every rail track and then every grid
     * is given that array and one list per route index to fill. The lists are then frozen into
     * mapSlots, one array per route index.
     */
    void buildSlotArrays() {

        topology.slots = new SlotImpl[topology.slotCount];

        // Raw lists filled by the register calls. Every entry must be a Slot, or the toArray into
        // Slot[] below fails.
        LinkedList[] temp = new LinkedList[routeIndex.size()];
        for (int i = 0; i < temp.length; i++)
            temp[i] = new LinkedList();

        for (int i = 0; i < topology.railTracks.length; i++)
            topology.railTracks[i].registerSegments(topology.slots, temp);

        for (int i = 0; i < topology.zones.length; i++)
            topology.zones[i].registerCells(topology.slots, temp);

        topology.mapSlots = new Slot[temp.length][];
        for (int i = 0; i < temp.length; i++)
            topology.mapSlots[i] =
                    (Slot[]) temp[i].toArray(new Slot[temp[i].size()]);

    }

    /**
     * Wraps each route node in a RouteSegments whose build call receives the running slot count
     * and returns the updated count. The array is sized by getVersion and indexed by
     * node.getSize(), so every getSize() value must be below getVersion(). Every position is
     * expected to be filled, because linkSlots dereferences each entry.
     */
    private void createSlotGroups() throws InterruptedException {

        topology.railTracks = new RouteSegments[zoneCollection.getVersion()];

        Iterator zoneIt = zoneCollection.iterateSlots();
        while (zoneIt.hasNext()) {
            NodeStore node = (NodeStore) zoneIt.next();

            RouteSegments tracks = new RouteSegments(node);

            topology.slotCount = tracks.build(topology.slotCount);

            // Position comes from node.getSize(), not from iteration order. A duplicate value
            // overwrites the earlier track.
            topology.railTracks[node.getSize()] = tracks;
        }

        // Recorded after all rail tracks, so it holds the slot count at the rail/zone boundary.
        topology.railSlotCount = topology.slotCount;
    }

    /**
     * For each zone, copies its outline into a polygon, prepares an intersection calculator on it,
     * and lets a new SlotGrid create its cells against that polygon. The grid uses the scale of
     * the zone's route and returns the updated running slot count.
     */
    private void createSlotAreas() throws InterruptedException {

        topology.zones = new SlotGrid[zoneCollection.getSize()];

        // Count before the zones, used to derive zoneSlotCount. For example, 120 rail slots
        // followed by 300 cells gives slotCount 420 and zoneSlotCount 300.
        int oldCount = topology.slotCount;

        Iterator it = zoneCollection.iterateZones();
        while (it.hasNext()) {
            SlotInfo zone = (SlotInfo) it.next();

            SlotGrid grid = new SlotGrid(zone, pointFactory);

            ModifiablePolygon area = new ModifiablePolygon();
            Point[] points = zone.getPoints();
            for (int i = 0; i < points.length; i++)
                area.addPoint(pointFactory.createColoredPoint(
                        points[i].getX(), points[i].getY()));
            // Called only after every outline point has been added, before getPolygon is handed to
            // the calculator.
            area.complete();

            PolygonIntersectionCalculatorImp intersect =
                    new PolygonIntersectionCalculatorImp();
            intersect.init(area.getPolygon(), pointFactory);
            topology.slotCount =
                    grid.buildSlots(intersect,
                            routeIndex.routeAt(
                                    zone.getTopology().index)
                                    .getScale(),
                            topology.slotCount);

            // Indexed by zone.getSize(), which must lie below zoneCollection.getSize(). linkSlots
            // dereferences every entry and also looks grids up by mapId.
            topology.zones[zone.getSize()] = grid;
        }

        topology.zoneSlotCount = topology.slotCount - oldCount;
    }

    /**
     * The first pass links each rail segment to its neighbours on the track, to other tracks at
     * its ends, and to grid cells at its ends; for tracks whose two ends share a map index, it
     * also gives each segment a polygon. The second pass links each grid cell to up to eight
     * neighbours, plus the gate and reading links gathered for its grid. Cross links carry a unit
     * direction only when both slots share a map index; otherwise the direction is (0,0).
     */
    public void linkSlots() throws InterruptedException {

        // Reused for every segment and cell. toArray copies each set out before clear, so clearing
        // does not affect links already set.
        final ArrayList slotAdjs = new ArrayList();
        // Polygon corners of the current segment, gathered in winding order around it.
        final ArrayList points = new ArrayList();

        int i, j, k, m;
        try {
            for (i = 0; i < topology.railTracks.length; i++) {

                // Interruption is checked once per track, and only in this first pass.
                if (Thread.interrupted()) throw new InterruptedException();

                RouteSegments tracks = topology.railTracks[i];

                double[] direction = new double[2];

                double len = tracks.route.getCount() / 100.0d;

                BasicMathUtils.setVectorLength(direction, 1.0);

                TaggedMapPoint startPoint = tracks.route.getCenter();
                TaggedMapPoint endPoint = tracks.route.getOrigin();

                // True when both ends lie on the same map index. Only then are a direction and
                // segment polygons computed.
                boolean loop = startPoint.index == endPoint.index;

                // Half-width of the strip drawn around the track: scale × (count / 100) / 2. For
                // example, scale 0.5 and count 400 give 0.5 × 4 / 2 = 1.0.
                double pad = routeIndex.routeAt(startPoint.index).getScale()
                        * len / 2.0d;

                SlotLink link;

                // Unit vector from the route's center point to its origin point.
                if (loop) {
                    direction[0] = endPoint.getX() - startPoint.getX();
                    direction[1] = endPoint.getY() - startPoint.getY();

                    BasicMathUtils.setVectorLength(direction, 1.0);
                }

                tracks.setDirection(direction);

                for (j = 0; j < tracks.segments.length; j++) {
                    SlotImpl segment = tracks.segments[j];

                    TaggedMapPoint pt = segment.mapPoint;

                    slotAdjs.clear();

                    points.clear();

                    boolean head = false;

                    // The back link to the previous segment costs the offset difference; for
                    // example, offsets 40 and 55 give 15.
                    if (j > 0) { // previous segment
                        SlotImpl s = tracks.segments[j - 1];

                        int dist =
                                tracks.getSegmentOffset(j)
                                        - tracks.getSegmentOffset(j - 1);

                        link = new SlotLink(s, dist, tracks.reverseDirection);
                        slotAdjs.add(link);

                        // Adds two corners, each pad away from the midpoint along the
                        // perpendiculars (dy, -dx) and (-dy, dx). For direction (1,0), pad 1 and
                        // midpoint (5,0), they are (5,-1) and then (5,1).
                        if (loop) {
                            double x =
                                    (s.mapPoint.getX() + segment.mapPoint
                                            .getX()) / 2.0d;
                            double y =
                                    (s.mapPoint.getY() + segment.mapPoint
                                            .getY()) / 2.0d;

                            double px1 = x + direction[1] * pad;
                            double py1 = y - direction[0] * pad;

                            double px2 = x - direction[1] * pad;
                            double py2 = y + direction[0] * pad;

                            points.add(new Point(px1, py1));
                            points.add(new Point(px2, py2));
                        }

                    } else { // head moves to the previous route

                        // Marks the first segment. When the track has only one segment, the tail
                        // branch then closes the polygon with just the origin point.
                        head = true;

                        Move[] moves;
                        int a, b;
                        SlotImpl s;
                        TaggedMapPoint p2;
                        double[] dir;

                        int offset = tracks.getSegmentOffset(j);

                        // With backward moves, the polygon passes through the route center between
                        // two side points. Without them, it ends in two corners pushed pad back
                        // from the center; for example, center (0,0), direction (1,0) and pad 1
                        // give (-1,-1) and then (-1,1).
                        if (loop) {

                            if (tracks.route.getSlotsFor(Direction.BACKWARD)
                                    .length > 0) {
                                double xx = pt.getX();
                                double yy = pt.getY();

                                double xx1 = xx + direction[1] * pad;
                                double yy1 = yy - direction[0] * pad;

                                double xx2 = xx - direction[1] * pad;
                                double yy2 = yy + direction[0] * pad;

                                points.add(new Point(xx1, yy1));
                                points.add(
                                        new Point(tracks.route.getCenter()));
                                points.add(new Point(xx2, yy2));
                            } else {
                                double xx = tracks.route.getCenter().getX();
                                double yy = tracks.route.getCenter().getY();

                                double xx1 =
                                        xx + (-direction[0] + direction[1])
                                                * pad;
                                double yy1 =
                                        yy + (-direction[1] - direction[0])
                                                * pad;

                                double xx2 =
                                        xx + (-direction[0] - direction[1])
                                                * pad;
                                double yy2 =
                                        yy + (-direction[1] + direction[0])
                                                * pad;

                                points.add(new Point(xx1, yy1));
                                points.add(new Point(xx2, yy2));
                            }
                        }

                        moves = tracks.route.getSlotsFor(Direction.BACKWARD);
                        if (moves != null && moves.length > 0) {
                            for (k = 0; k < moves.length; k++) {
                                Move move = moves[k];
                                RouteSegments seg =
                                        topology.railTracks[move.distance];

                                // Joins the other track at its first segment when the move is
                                // BACKWARD, and at its last segment otherwise. a is the distance
                                // from that track's end to the joined segment. For example, count
                                // 200 with the last offset at 190 gives a = 10, and a head offset
                                // of 5 makes the cost 15.
                                b =
                                        move.direction == Direction.BACKWARD ? 0
                                                : seg.segments.length - 1;
                                a =
                                        move.direction == Direction.BACKWARD ? seg
                                                .getSegmentOffset(b)
                                                : seg.route.getCount()
                                                        - seg.getSegmentOffset(b);
                                s = seg.segments[b];
                                p2 = seg.route.getPoint(
                                        seg.getSegmentOffset(b));
                                dir = new double[2];
                                // The direction is the unit vector toward the joined point only
                                // when both points lie on the same map index; otherwise it stays
                                // (0,0).
                                if (pt.index == p2.index) {
                                    dir[0] = p2.getX() - pt.getX();
                                    dir[1] = p2.getY() - pt.getY();
                                    BasicMathUtils.setVectorLength(dir, 1.0);
                                }
                                slotAdjs.add(new SlotLink(s, offset + a, dir));
                            }
                        }

                        // Head edge links go to the grid cell nearest each backward edge location,
                        // cost offset, and carry no direction. Locations for which nearestCell
                        // returns null are skipped.
                        ZoneLocation[] measurements =
                                tracks.route
                                        .getEdges(Direction.BACKWARD);
                        if (measurements != null) {
                            for (k = 0; k < measurements.length; k++) {
                                ZoneLocation model = measurements[k];
                                SlotGrid grid =
                                        topology.zones[model.mapId];
                                SlotImpl slot =
                                        grid.nearestCell(model.x,
                                                model.y);
                                if (slot != null) {
                                    slotAdjs.add(new SlotLink(slot, offset, null));
                                }
                            }
                        }
                    }

                    // The forward link uses the track's own direction. Its midpoint corners are
                    // added in reverse order (px2 before px1), so together with the back pair they
                    // trace the quadrilateral around the segment in one winding.
                    if (j < tracks.segments.length - 1) { // next segment
                        SlotImpl s = tracks.segments[j + 1];

                        int dist =
                                tracks.getSegmentOffset(j + 1)
                                        - tracks.getSegmentOffset(j);

                        link = new SlotLink(s, dist, tracks.direction);

                        slotAdjs.add(link);

                        if (loop) {
                            double x =
                                    (s.mapPoint.getX() + segment.mapPoint
                                            .getX()) / 2.0d;
                            double y =
                                    (s.mapPoint.getY() + segment.mapPoint
                                            .getY()) / 2.0d;

                            double px1 = x + direction[1] * pad;
                            double py1 = y - direction[0] * pad;

                            double px2 = x - direction[1] * pad;
                            double py2 = y + direction[0] * pad;

                            points.add(new Point(px2, py2));
                            points.add(new Point(px1, py1));
                        }

                    } else { // tail moves to the next route

                        // pos is the distance from this last segment to the route end and is the
                        // base cost of every tail link. For example, count 200 and offset 185 give
                        // 15.
                        int offset = tracks.getSegmentOffset(j);
                        int pos = tracks.route.getCount() - offset;

                        Move[] moves;

                        if (loop) {

                            // A single-segment track already holds the head points, so only the
                            // origin is appended to close its shape.
                            if (head) {
                                points.add(new Point(tracks.route.getOrigin()));
                            } else {

                                // With forward moves, the shape runs through the origin between
                                // two side points. Without them, it ends in two corners pushed pad
                                // beyond the origin; for example, origin (10,0), direction (1,0)
                                // and pad 1 give (11,1) and then (11,-1).
                                if (tracks.route.getSlotsFor(Direction.FORWARD)
                                        .length > 0) {
                                    double xx = pt.getX();
                                    double yy = pt.getY();

                                    double xx1 = xx + direction[1] * pad;
                                    double yy1 = yy - direction[0] * pad;

                                    double xx2 = xx - direction[1] * pad;
                                    double yy2 = yy + direction[0] * pad;

                                    points.add(new Point(xx2, yy2));
                                    points.add(
                                            new Point(tracks.route.getOrigin()));
                                    points.add(new Point(xx1, yy1));
                                } else {
                                    double xx =
                                            tracks.route.getOrigin().getX();
                                    double yy =
                                            tracks.route.getOrigin().getY();

                                    double xx1 =
                                            xx + (direction[0] + direction[1])
                                                    * pad;
                                    double yy1 =
                                            yy + (direction[1] - direction[0])
                                                    * pad;

                                    double xx2 =
                                            xx + (direction[0] - direction[1])
                                                    * pad;
                                    double yy2 =
                                            yy + (direction[1] + direction[0])
                                                    * pad;

                                    points.add(new Point(xx2, yy2));
                                    points.add(new Point(xx1, yy1));
                                }
                            }
                        }

                        moves = tracks.route.getSlotsFor(Direction.FORWARD);
                        if (moves.length > 0) {
                            for (k = 0; k < moves.length; k++) {
                                Move move = moves[k];
                                RouteSegments seg =
                                        topology.railTracks[move.distance];

                                int b =
                                        move.direction == Direction.BACKWARD ? 0
                                                : seg.segments.length - 1;

                                int a =
                                        move.direction == Direction.BACKWARD ? seg
                                                .getSegmentOffset(b)
                                                : seg.route.getCount()
                                                        - seg.getSegmentOffset(b);

                                SlotImpl s = seg.segments[b];

                                // The direction here aims at the joined segment's own map point,
                                // whereas the head branch uses the route point at that segment's
                                // offset.
                                TaggedMapPoint p2 = s.mapPoint;

                                double[] dir = new double[2];

                                if (pt.index == p2.index) {
                                    dir[0] = p2.getX() - pt.getX();
                                    dir[1] = p2.getY() - pt.getY();

                                    BasicMathUtils.setVectorLength(dir, 1.0);
                                }

                                slotAdjs.add(new SlotLink(s, pos + a, dir));
                            }
                        }

                        // Tail edge links cost pos. Unlike head edge links, they carry a direction
                        // toward the cell when the cell shares the map index.
                        ZoneLocation[] measurements =
                                tracks.route.getEdges(Direction.FORWARD);
                        if (measurements != null) {
                            for (k = 0; k < measurements.length; k++) {
                                ZoneLocation model = measurements[k];
                                SlotGrid grid =
                                        topology.zones[model.mapId];
                                SlotImpl slot =
                                        grid.nearestCell(model.x,
                                                model.y);

                                if (slot != null) {
                                    TaggedMapPoint p2 = slot.mapPoint;

                                    double[] dir = new double[2];

                                    if (pt.index == p2.index) {
                                        dir[0] = p2.getX() - pt.getX();
                                        dir[1] = p2.getY() - pt.getY();

                                        BasicMathUtils.setVectorLength(dir,
                                                1.0);
                                    }

                                    slotAdjs.add(new SlotLink(slot, pos, dir));
                                }
                            }
                        }
                    }

                    // Links are stored in this order: the back link or the head joins, then the
                    // forward link or the tail joins.
                    segment.setLinks(
                            (SlotLink[]) slotAdjs
                                    .toArray(new SlotLink[slotAdjs.size()]));

                    // Polygons are set only on tracks whose two ends share a map index.
                    if (loop)
                        segment.setPolygon((Point[]) points
                                .toArray(new Point[points.size()]));

                    slotAdjs.clear();
                }
            }
        } catch (InterruptedException e) {

            // Replaces the partly linked topology with an empty one before rethrowing, so the
            // field never holds half-linked slots.
            topology = new DiscreteTopologyImpl();

            throw e;
        }

        Slot s1, s2;

        SlotGrid grid;
        SlotImpl slot, s;
        IndexedPoint[] gates;

        final ArrayList links = new ArrayList();

        // Each array equals the (column, row) step (Δj, Δk) to the neighbour it labels. These
        // arrays are shared by every grid link, so they must not be modified.
        final double[] W = { -1, 0 };
        final double[] E = { 1, 0 };
        final double[] N = { 0, 1 };
        final double[] S = { 0, -1 };
        final double[] NW = { -1, -1 }, SW = { -1, 1 }, NE = { 1, -1 }, SE =
                { 1, 1 };

        // link the grid cells to their neighbours, to the routes and to other zones
        for (i = 0; i < topology.zones.length; i++) {
            grid = topology.zones[i];
            // Diagonal cost is √2 × cell size, truncated to int when used; for example, cell size
            // 10 gives 14.
            double dist = Math.sqrt((double) 2) * grid.getCellSize();

            // Pending gate and reading links are collected per grid and attach only to cells of
            // this grid.
            links.clear();
            // Gates link a cell to the first segment of a track (BACKWARD) or to its last segment.
            // The cost is the track's first segment start or its remaining length, plus half a
            // cell; for example, remaining length 30 and halfCell 5 give 35.
            gates = grid.source.getQuantities();
            if (gates != null) {
                for (k = 0; k < gates.length; k++) {
                    IndexedPoint gate = gates[k];

                    slot = grid.nearestCell(gate.index, gate.count);
                    if (slot != null) {

                        RouteSegments seg =
                                topology.railTracks[gate.payload.distance];
                        s1 =
                                gate.payload.direction == Direction.BACKWARD ? seg
                                        .getFirstSegment() : seg
                                        .getLastSegment();

                        if (s1 != null) {
                            s2 = s1;

                            TaggedMapPoint pt = slot.getMapPoint();
                            TaggedMapPoint p2 = s2.getMapPoint();

                            double[] dir = new double[2];

                            if (pt.index == p2.index) {
                                dir[0] = p2.getX() - pt.getX();
                                dir[1] = p2.getY() - pt.getY();

                                BasicMathUtils.setVectorLength(dir, 1.0);
                            }

                            int offset =
                                    gate.payload.direction == Direction.BACKWARD ? seg
                                            .getFirstSegmentStart() : seg
                                            .getRemainingLength();
                            offset += grid.halfCell;

                            links.add(new SlotLinkEntry(this, slot,
                                    new SlotLink(s2, offset, dir)));
                        }
                    }
                }
            }

            // Readings link a cell of this grid to the nearest cell of the grid named by the
            // reading's location mapId, at a cost of one cell size.
            SlotPosition[] readings = grid.source.getReadings();
            if (readings != null) {

                for (k = 0; k < readings.length; k++) {
                    SlotPosition reading = readings[k];

                    slot = grid.nearestCell(reading.slotId, reading.index);
                    if (slot != null) {
                        SlotGrid other = topology.zones[reading.location.mapId];
                        s = other.nearestCell(reading.location.x,
                                reading.location.y);

                        if (s != null) {
                            TaggedMapPoint pt = slot.getMapPoint();
                            TaggedMapPoint p2 = s.getMapPoint();

                            double[] dir = new double[2];

                            if (pt.index == p2.index) {
                                dir[0] = p2.getX() - pt.getX();
                                dir[1] = p2.getY() - pt.getY();
                                BasicMathUtils.setVectorLength(dir, 1.0);
                            }

                            links.add(new SlotLinkEntry(this, slot,
                                    new SlotLink(s, grid.cellSize, dir)));
                        }
                    }
                }
            }

            // The cells are walked as a rectangle: the k bounds for every j use cells[0].length,
            // so all rows must have the first row's length.
            for (j = 0; j < grid.cells.length; j++) {
                for (k = 0; k < grid.cells[j].length; k++) {
                    slot = grid.cells[j][k];

                    if (slot != null) {
                        slotAdjs.clear();

                        // Checks the neighbours at j-1 and j+1 with k-1, k and k+1, then at k-1
                        // and k+1 in the same column. Null cells and pairs rejected by canLink get
                        // no link. Orthogonal links cost getCellSize() and diagonal links cost
                        // (int) dist.
                        if (j > 0) {
                            s = grid.cells[j - 1][k];

                            if (s != null)
                                if (canLink(slot, s))
                                    slotAdjs.add(new SlotLink(s, grid
                                            .getCellSize(), W));

                            if (k > 0) {
                                s = grid.cells[j - 1][k - 1];

                                if (s != null)
                                    if (canLink(slot, s))
                                        slotAdjs.add(new SlotLink(s, (int) dist,
                                                NW));
                            }

                            if (k < grid.cells[0].length - 1) {
                                s = grid.cells[j - 1][k + 1];

                                if (s != null)
                                    if (canLink(slot, s))
                                        slotAdjs.add(new SlotLink(s, (int) dist,
                                                SW));
                            }
                        }

                        if (j < grid.cells.length - 1) {
                            s = grid.cells[j + 1][k];

                            if (s != null)
                                if (canLink(slot, s))
                                    slotAdjs.add(new SlotLink(s, grid
                                            .getCellSize(), E));

                            if (k > 0) {
                                s = grid.cells[j + 1][k - 1];

                                if (s != null)
                                    if (canLink(slot, s))
                                        slotAdjs.add(new SlotLink(s, (int) dist,
                                                NE));
                            }

                            if (k < grid.cells[0].length - 1) {
                                s = grid.cells[j + 1][k + 1];

                                if (s != null)
                                    if (canLink(slot, s))
                                        slotAdjs.add(new SlotLink(s, (int) dist,
                                                SE));
                            }
                        }

                        if (k > 0) {
                            s = grid.cells[j][k - 1];

                            if (s != null)
                                if (canLink(slot, s))
                                    slotAdjs.add(new SlotLink(s, grid
                                            .getCellSize(), S));
                        }

                        if (k < grid.cells[0].length - 1) {
                            s = grid.cells[j][k + 1];

                            if (s != null)
                                if (canLink(slot, s))
                                    slotAdjs.add(new SlotLink(s, grid
                                            .getCellSize(), N));
                        }

                        // Scans the pending list by identity, so each cell pays for every gate and
                        // reading link of its grid.
                        for (m = 0; m < links.size(); m++) {
                            SlotLinkEntry e = (SlotLinkEntry) links.get(m);
                            if (e.slot == slot) {
                                slotAdjs.add(e.slotLink);
                            }
                        }

                        slot.setLinks(
                                (SlotLink[]) slotAdjs.toArray(new SlotLink[slotAdjs
                                        .size()]));

                        slotAdjs.clear();
                    }
                }
            }
        }

    }

    /**
     * Hook for subclasses to veto links between neighbouring grid cells; here every pair is
     * allowed. It is consulted only for the eight-neighbour links, not for gates, readings or rail
     * links.
     */
    protected boolean canLink(SlotImpl s1, SlotImpl s2) {

        return true;
    }

    /**
     * A gate or reading link waiting to be attached to its cell in the neighbour pass.
     */
    private static class SlotLinkEntry {
        final SlotImpl slot;
        final SlotLink slotLink;

        SlotLinkEntry(DiscreteTopologyBuilder builder, SlotImpl slot, SlotLink slotLink) {
            this.slot = slot;
            this.slotLink = slotLink;
        }
    }

}
