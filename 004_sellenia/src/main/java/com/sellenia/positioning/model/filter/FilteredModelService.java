/*
 * Wraps a ModelService and serves a cleaned copy of its geometry. Zones and rails with unknown
 * maps, non-positive scales or degenerate shapes are set aside, and link points with map id -1 are
 * left out. Rails that cross on one map are split at a new link point, link points within 0.2 m of
 * each other are clustered, and duplicate or nearly straight rail pairs are collapsed. All of this
 * runs once in the constructor, and the order matters because each step reads indexes built by
 * earlier ones: mapScales, linkPointsById, mergedRailIds and clusterIdByLinkPointId. The
 * overridden iterators then serve the prepared lists, while floors for maps without one, infrared
 * transmitters taken from context names and optionally rebuilt signal statistics are added on top.
 */
package com.sellenia.positioning.model.filter;

import com.sellenia.geometry.Edge;
import com.sellenia.geometry.Point;
import com.sellenia.modelservice.Building;
import com.sellenia.modelservice.Context;
import com.sellenia.modelservice.Floor;
import com.sellenia.modelservice.FloorMapAssociation;
import com.sellenia.modelservice.InfraredTransmitterProperties;
import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.Map;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.PhysicalSignalSourceContext;
import com.sellenia.modelservice.Rail;
import com.sellenia.modelservice.SurveyMeasurementService;
import com.sellenia.modelservice.Zone;
import com.sellenia.modelservice.ZoneLink;
import com.sellenia.modelservice.imp.ModelServiceProxy;
import com.sellenia.modelservice.util.PhysicalSignalSourceStatisticsIterator;
import com.sellenia.modelservice.util.WrappedSignalStatisticsIterator;
import com.sellenia.positioning.system.factory.PositioningSystemFactory;
import com.sellenia.commons.iterator.EmptyIterator;
import com.sellenia.routing.FilteredZoneLinkIterator;
import com.sellenia.routing.LinkPointIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Queries not overridden here are answered by ModelServiceProxy; during construction source data
 * is read through original and the super.all* methods.
 */
public class FilteredModelService extends ModelServiceProxy {
    /* zones remaining */
    private LinkedList zones = new LinkedList();
    /* rails remaining */
    private LinkedList rails = new LinkedList();
    /* zonelinks to zones that were not deleted */
    private LinkedList zoneLinks = new LinkedList();
    /* link points merged into one */
    LinkedList linkPointClusters = new LinkedList();
    /* zones that are removed are in this set */
    private HashSet removedZoneIds = new HashSet();
    /* filtered zones */
    private LinkedList filteredZones = new LinkedList();
    /* filtered rails */
    private LinkedList filteredRails = new LinkedList();
    private LinkedList unusedLinkPoints = new LinkedList();
    /* Map id -> pixels per metre */
    private HashMap mapScales = new HashMap();
    /*
     * linkPointsById if linkPoint does not exist contains null
     */
    private HashMap linkPointsById = new HashMap();
    /* ids of rails that have been replaced or removed by merging */
    private TreeSet mergedRailIds = new TreeSet();
    /* LinkPoint id -> LinkedList of rails using that link point */
    private HashMap railsByLinkPoint = new HashMap();
    /* Rail id -> Edge */
    private HashMap edgesByRailId = new HashMap();
    /**
     * Cache for toPoint from link point id to Point, so rails that share a link point get edges
     * built on the same Point object.
     */
    private HashMap pointsByLinkPointId = new HashMap();
    /*
     * LinkPoint id -> id of the link point representing its cluster
     */
    private HashMap clusterIdByLinkPointId = new HashMap();
    /**
     * Source floors, associations and buildings plus those made by generateMissingFloors;
     * allFloors, allFloorMapAssociations and allBuildings serve these lists instead of the source.
     */
    private LinkedList floors = new LinkedList();
    private LinkedList floorMapAssociations = new LinkedList();
    private LinkedList buildings = new LinkedList();
    /**
     * Every rail and link point made by mergeRails, including pieces that were split again later;
     * only created rails not listed in mergedRailIds are moved into rails.
     */
    private LinkedList createdRails = new LinkedList();
    private LinkedList createdLinkPoints = new LinkedList();
    /**
     * Upper bound on how many parts a zone's bounding box is divided into; loadZones raises a
     * zone's part area to stay within it.
     */
    private int maxZonePartArea = 10000;
    private int maxRailPartRatio = 5000;
    /**
     * Next ids to hand out. loadLinkPoints and loadRails raise them to one above the largest
     * loaded id, so created link points and rails get ids that no loaded one uses.
     */
    private long nextLinkPointId = -1L;
    private long nextRailId = -1L;
    /**
     * Reusable pair of points with an edge, used by isShortPair for the line between the two far
     * ends of a rail pair.
     */
    private OldFashionedGeometryWorkspace geometryWorkspace = new OldFashionedGeometryWorkspace(
            this);
    /**
     * Reused point holding the common link point's coordinates in isShortPair.
     */
    private Point scratchPoint = new Point(0d, 0d);
    private static final Logger LOG = Logger
            .getLogger("com.sellenia.positioning.model.filter");
    /**
     * One threshold for three tests: a crossing this close to a rail end makes no new link point,
     * link points this close to a cluster's representative join it, and a rail pair whose shared
     * point lies closer than this to the line of its far ends is collapsed.
     */
    private final double clusterDistanceMetres = 0.2;
    /**
     * Every constructor chains to the three-argument one and overwrites this; the one-argument
     * constructor passes false.
     */
    private boolean generateStatistics = true;
    /**
     * Read on each call of the two statistics iterators, so changing it after construction affects
     * later calls; when true both return empty iterators.
     */
    private boolean ignoreSignalStatistics = false;
    private boolean strictFiltering = false;
    /**
     * Starts at 0 and, once loadInfraredTransmitters has run, holds the largest infrared id in
     * use.
     */
    private long nextInfraredId;
    /**
     * Stored transmitter properties and contexts plus those generated from context names; served
     * by the matching all* overrides.
     */
    private ArrayList infraredTransmitterProperties = new ArrayList();
    private ArrayList physicalSignalSourceContexts = new ArrayList();

    /**
     * Statistics generation off and strict filtering off.
     */
    public FilteredModelService(ModelService original) {
        this(original, false);
    }

    public FilteredModelService(ModelService original, boolean generateStatistics) {
        this(original, generateStatistics, false);
    }

    public FilteredModelService(ModelService original,
            boolean generateStatistics, boolean strictFiltering) {
        super(original);
        this.generateStatistics = generateStatistics;
        this.strictFiltering = strictFiltering;
        // mapScales has to be filled first because every later step converts pixel distances to
        // metres with it.
        loadMapScales();
        // Link points are indexed before zones and rails, since loadRails looks up both ends of
        // every rail in linkPointsById.
        loadLinkPoints();
        loadZones();
        loadRails();
        // Reads removedZoneIds, so it has to follow loadZones.
        filterZoneLinks();
        // mergeRails adds its intersection link points to linkPointsById, so it runs before
        // clustering and those points are clustered too.
        mergeRails();
        clusterLinkPointsByDistance();
        // clusterLinkPoints reads allRails(), whose view depends on the cluster index that
        // clusterLinkPointsByDistance has just built.
        clusterLinkPoints();
        generateMissingFloors();
        loadInfraredTransmitters();
    }

    public void setIgnoreSignalStatistics(boolean ignoreSignalStatistics) {
        this.ignoreSignalStatistics = ignoreSignalStatistics;
    }

    /**
     * Gives each map without a floor association a floor of its own in a shared generated
     * building. For example, floors 1 and 3 with maps 5 and 7 leave maxFloorId at 8, so the first
     * generated floor gets id 8 and the next one 9.
     */
    private void generateMissingFloors() {
        long maxFloorId = 0;
        // Read floors
        Iterator floorsIter = super.allFloors();
        while (floorsIter.hasNext()) {
            Floor floor = (Floor) floorsIter.next();
            if (maxFloorId <= floor.getFloorId()) {
                maxFloorId = floor.getFloorId() + 1;
            }
            floors.add(floor);
        }
        // New floor ids are also kept above all map ids.
        Iterator mapsIter = super.allMaps();
        while (mapsIter.hasNext()) {
            Map map = (Map) mapsIter.next();
            if (maxFloorId <= map.getId()) {
                maxFloorId = map.getId() + 1;
            }
        }
        // Find out which map ids already have floors
        TreeSet mapIdsThatHaveFloors = new TreeSet();
        Iterator mapAssociationsIter = super.allFloorMapAssociations();
        while (mapAssociationsIter.hasNext()) {
            FloorMapAssociation database = (FloorMapAssociation) mapAssociationsIter
                    .next();
            mapIdsThatHaveFloors.add(database.getMapId());
            floorMapAssociations.add(database);
        }
        long maxBuildingId = 0;
        // Read buildings
        Iterator buildingsIter = super.allBuildings();
        while (buildingsIter.hasNext()) {
            Building building = (Building) buildingsIter.next();
            if (maxBuildingId <= building.getBuildingId()) {
                maxBuildingId = building.getBuildingId() + 1;
            }
            buildings.add(building);
        }
        // One building, with an id one above the largest existing building id, holds every
        // generated floor; it is appended only when the first floor is generated, so nothing is
        // added when every map already has a floor.
        Building building = new Building(maxBuildingId,
                "BUILDING_FOR_FLOORS_THAT_ARE_GENERATED_FOR_MAPS_THAT_HAVE_NO_FLOOR");
        boolean buildingAdded = false; // Not added yet
        // Check which of the maps don't have floors and generate ones for them.
        mapsIter = super.allMaps();
        while (mapsIter.hasNext()) {
            Map map = (Map) mapsIter.next();
            if (!mapIdsThatHaveFloors.contains(map.getId())) {
                int buildingNumber = 0;
                double height = 0;
                // Generated floors use building number 0 and height 0.
                Floor floor = new Floor(maxFloorId++, building.getBuildingId(),
                        buildingNumber, height);
                floors.add(floor);
                if (LOG.isDebugEnabled())
                    LOG.warn("Created a new floor " + floor.getFloorId()
                            + " for a map " + map.getName());
                floorMapAssociations.add(new FloorMapAssociation(floor
                        .getFloorId(), map.getId()));
                if (buildingAdded == false) {
                    buildings.add(building);
                    buildingAdded = true;
                    if (LOG.isDebugEnabled())
                        LOG.warn("Created a new building for generated floors");
                }
            }
        }
    }

    /**
     * Get the floors
     * 
     * @return iterator over the floors
     */
    @Override
    public Iterator allFloors() {
        return this.floors.iterator();
    }

    /**
     * Get the buildings
     * 
     * @return iterator over the buildings
     */
    @Override
    public Iterator allBuildings() {
        return this.buildings.iterator();
    }

    /**
     * Get the floorMapAssociations
     * 
     * @return iterator over the floor map associations
     */
    @Override
    public Iterator allFloorMapAssociations() {
        return this.floorMapAssociations.iterator();
    }

    /**
     * Returns the live list of zones set aside by loadZones, not a copy.
     */
    public List getFilteredZones() {
        return filteredZones;
    }

    /**
     * Returns the live list of rails set aside by loadRails, not a copy.
     */
    public List getFilteredRails() {
        return filteredRails;
    }

    // Splits rails on the same map that intersect each other: a new link
    // point is created at the intersection and each of the two rails is
    // replaced by two rails ending at it.
    private void mergeRails() {
        // Only rails whose two ends lie on one map are grouped, keyed by the map of their first
        // link point; rails that join two maps are never split.
        HashMap railsByMap = new HashMap();
        Iterator iter = rails.iterator();
        HashMap railById = new HashMap();
        while (iter.hasNext()) {
            Rail rail = (Rail) iter.next();
            railById.put(rail.getId(), rail);
            if (isSingleMapRail(rail)) {
                LinkPoint linkPoint = (LinkPoint) linkPointsById.get(rail
                        .getLinkPoint1Id());
                LinkedList railList = (LinkedList) railsByMap.get(linkPoint
                        .getMapId());
                if (railList == null) {
                    railList = new LinkedList();
                    railsByMap.put(linkPoint.getMapId(), railList);
                }
                railList.add(rail);
            }
        }
        // new rails created while processing one map
        LinkedList tmpRails = new LinkedList();
        // Each map is processed on its own, since rails on different maps cannot cross.
        for (iter = railsByMap.entrySet().iterator(); iter.hasNext();) {
            java.util.Map.Entry mapEntry = (java.util.Map.Entry) iter.next();
            LinkedList railList = (LinkedList) mapEntry.getValue();
            // The list works as a queue. Each rail is taken from the front and tested against
            // every rail still waiting, and the pieces made in that round are appended at the
            // back, so they are tested against the rails that follow.
            while (!railList.isEmpty()) {
                Rail rail1 = (Rail) railList.getFirst();
                railList.removeFirst();
                if (mergedRailIds.contains(rail1.getId()) == false) {
                    Iterator listIter = railList.iterator();
                    while (listIter.hasNext()) {
                        Rail rail2 = (Rail) listIter.next();
                        // Once rail1 is split, the second test fails for the rest of this inner
                        // loop, so a rail is split at most once per turn; its other crossings are
                        // found when its pieces reach the front.
                        if ((mergedRailIds.contains(rail2.getId()) == false)
                                && (mergedRailIds.contains(rail1.getId()) == false)) {
                            LinkPoint newLinkPoint = createIntersectionLinkPoint(
                                    rail1, rail2);
                            if (newLinkPoint != null) {
                                createdLinkPoints.add(newLinkPoint);
                                linkPointsById.put(newLinkPoint.getId(),
                                        newLinkPoint);
                                // create new rails
                                double width1 = rail1.getWidth();
                                double width2 = rail2.getWidth();
                                double partLength1 = rail1.getPartLength();
                                double partLength2 = rail2.getPartLength();
                                // Each piece runs from the new point to one original end, with its
                                // length recomputed in metres. For example, a 10 m rail crossed 4
                                // m from its first end gives pieces of 4 m and 6 m. Both rails
                                // belong to the same map group, so distanceMetres does not return
                                // NaN here.
                                double newLinkDistance11 = distanceMetres(
                                        newLinkPoint, rail1.getLinkPoint1Id());
                                double newLinkDistance21 = distanceMetres(
                                        newLinkPoint, rail1.getLinkPoint2Id());
                                double newLinkDistance12 = distanceMetres(
                                        newLinkPoint, rail2.getLinkPoint1Id());
                                double newLinkDistance22 = distanceMetres(
                                        newLinkPoint, rail2.getLinkPoint2Id());
                                Rail newRail11 = new Rail(nextRailId(),
                                        newLinkPoint.getId(), rail1
                                                .getLinkPoint1Id(),
                                        newLinkDistance11, width1, partLength1);
                                Rail newRail21 = new Rail(nextRailId(),
                                        newLinkPoint.getId(), rail1
                                                .getLinkPoint2Id(),
                                        newLinkDistance21, width1, partLength1);
                                Rail newRail12 = new Rail(nextRailId(),
                                        newLinkPoint.getId(), rail2
                                                .getLinkPoint1Id(),
                                        newLinkDistance12, width2, partLength2);
                                Rail newRail22 = new Rail(nextRailId(),
                                        newLinkPoint.getId(), rail2
                                                .getLinkPoint2Id(),
                                        newLinkDistance22, width2, partLength2);
                                createdRails.add(newRail11);
                                createdRails.add(newRail21);
                                createdRails.add(newRail12);
                                createdRails.add(newRail22);
                                tmpRails.add(newRail11);
                                tmpRails.add(newRail21);
                                tmpRails.add(newRail12);
                                tmpRails.add(newRail22);
                                // Both originals are recorded so that neither is tested against
                                // further rails.
                                mergedRailIds.add(rail1.getId());
                                mergedRailIds.add(rail2.getId());
                            }
                        }
                    }
                    listIter = tmpRails.iterator();
                    while (listIter.hasNext()) {
                        Rail rail3 = (Rail) listIter.next();
                        railList.addLast(rail3);
                        railById.put(rail3.getId(), rail3);
                    }
                    tmpRails.clear();
                }
            }
        }
        // Created pieces that were split again later are skipped, so only final pieces join rails;
        // the originals stay in rails but are listed in mergedRailIds.
        iter = createdRails.iterator();
        while (iter.hasNext()) {
            Rail tmpRail = (Rail) iter.next();
            if (mergedRailIds.contains(tmpRail.getId()) == false) {
                rails.add(tmpRail);
            }
        }
    }

    /**
     * Divides the pixel distance between the two link points by the pixels per metre of their map,
     * so 150 px at 30 px/m gives 5 m; returns NaN when the points lie on different maps.
     */
    private double distanceMetres(LinkPoint newLinkPoint, long linkPointId) {
        LinkPoint linkPoint = (LinkPoint) linkPointsById.get(linkPointId);
        Number ratioNumber;
        if (newLinkPoint.getMapId() != linkPoint.getMapId()) {
            return Double.NaN;
        }
        ratioNumber = (Number) mapScales.get(newLinkPoint.getMapId());
        return newLinkPoint.distance(linkPoint)
                / ((Double) ratioNumber).doubleValue();
    }

    /**
     * Returns the current id and then advances the counter; nextLinkPointId works the same way.
     */
    private long nextRailId() {
        long longId = nextRailId;
        nextRailId++;
        return longId;
    }

    private long nextLinkPointId() {
        long longId = nextLinkPointId;
        nextLinkPointId++;
        return longId;
    }

    /**
     * Returns a new link point at the crossing of the two rails' edges, or null when they do not
     * cross or the crossing lies within clusterDistanceMetres of any of the four ends. At 20 px/m,
     * a crossing 3 px from an end is 0.15 m away, so no point is made and the rails stay whole.
     * The scale comes from the map of rail1's first link point.
     */
    private LinkPoint createIntersectionLinkPoint(Rail rail1, Rail rail2) {
        Edge edge1 = edgeOf(rail1);
        Edge edge2 = edgeOf(rail2);
        Point intersection = edge1.edgeIntersection(edge2);
        if (intersection == null) {
            return null;
        }
        double nearest = Math.min(edge1.getBegin().distance(intersection),
                edge1.getEnd().distance(intersection));
        nearest = Math.min(nearest, edge2.getBegin().distance(intersection));
        nearest = Math.min(nearest, edge2.getEnd().distance(intersection));
        LinkPoint linkPoint1 = (LinkPoint) linkPointsById.get(rail1
                .getLinkPoint1Id());
        Number ratioNumber = (Number) mapScales.get(linkPoint1.getMapId());
        nearest = nearest / ratioNumber.doubleValue();
        // The intersection is next to an end of a rail, no new link point is needed
        if (nearest <= clusterDistanceMetres) {
            return null;
        }
        return new LinkPoint(nextLinkPointId(), linkPoint1.getMapId(), intersection.getX(), intersection.getY());
    }

    /**
     * Both link points have to be in linkPointsById, or the map id lookup throws
     * NullPointerException; loadRails keeps only rails whose ends are indexed, and mergeRails
     * indexes every link point it creates.
     */
    private boolean isSingleMapRail(Rail rail) {
        MapPoint mapPoint1 = (MapPoint) linkPointsById.get(rail
                .getLinkPoint1Id());
        MapPoint mapPoint2 = (MapPoint) linkPointsById.get(rail
                .getLinkPoint2Id());
        return (mapPoint1.getMapId() == mapPoint2.getMapId());
    }

    /**
     * Edges are cached by rail id and built from cached Points, so the repeated crossing tests in
     * mergeRails reuse them instead of creating new ones.
     */
    private Edge edgeOf(Rail rail) {
        Edge edge = (Edge) edgesByRailId.get(rail.getId());
        if (edge != null) {
            return edge;
        }
        LinkPoint linkPoint1 = (LinkPoint) linkPointsById.get(rail
                .getLinkPoint1Id());
        LinkPoint linkPoint2 = (LinkPoint) linkPointsById.get(rail
                .getLinkPoint2Id());
        edge = new Edge(toPoint(linkPoint1), toPoint(linkPoint2));
        edgesByRailId.put(rail.getId(), edge);
        return edge;
    }

    private Point toPoint(LinkPoint linkPoint) {
        Point point = (Point) pointsByLinkPointId.get(linkPoint.getId());
        if (point != null) {
            return point;
        }
        point = new Point(linkPoint.getX(), linkPoint.getY());
        pointsByLinkPointId.put(linkPoint.getId(), point);
        return point;
    }

    /**
     * Lists each rail served by allRails under both of its link point ids; because it reads
     * allRails(), the cluster index has to be built before this runs.
     */
    private void indexRailsByLinkPoint() {
        Rail rail;
        Iterator iter = allRails();
        while (iter.hasNext()) {
            rail = (Rail) iter.next();
            LinkedList railList1 = (LinkedList) railsByLinkPoint.get(rail
                    .getLinkPoint1Id());
            LinkedList railList2 = (LinkedList) railsByLinkPoint.get(rail
                    .getLinkPoint2Id());
            if (railList1 == null) {
                railList1 = new LinkedList();
                railsByLinkPoint.put(rail.getLinkPoint1Id(), railList1);
            }
            if (railList2 == null) {
                railList2 = new LinkedList();
                railsByLinkPoint.put(rail.getLinkPoint2Id(), railList2);
            }
            railList1.add(rail);
            railList2.add(rail);
        }
    }

    /**
     * Works per link point over railsByLinkPoint. It first marks duplicate rails, then replaces
     * two rails meeting at a point with one rail when no zone link uses that point, both rails
     * have the same width and part length, and the point lies within clusterDistanceMetres of the
     * line between their far ends.
     */
    private void clusterLinkPoints() {
        indexRailsByLinkPoint();
        long[] linkPoints = new long[2];
        // Link points used by zone links are never merged away
        TreeSet normalLinkPoints = new TreeSet();
        Iterator iter = allZoneLinks();
        while (iter.hasNext()) {
            ZoneLink link = (ZoneLink) iter.next();
            normalLinkPoints.add(link.getLinkPointId());
        }
        // mergedRailIds2 records rails that have already been compared, so the first rail of a
        // duplicate group survives and only the later ones go into mergedRailIds.
        TreeSet mergedRailIds2 = new TreeSet();
        iter = railsByLinkPoint.entrySet().iterator();
        while (iter.hasNext()) {
            java.util.Map.Entry entry = (java.util.Map.Entry) iter.next();
            LinkedList railList = (LinkedList) entry.getValue();
            // 1. Mark duplicate rails between the same two link points as merged
            Iterator iterRails = railList.iterator();
            while (iterRails.hasNext()) {
                Rail rail = (Rail) iterRails.next();
                mergedRailIds2.add(rail.getId());
                Iterator iterRails2 = railList.iterator();
                while (iterRails2.hasNext()) {
                    Rail rail2 = (Rail) iterRails2.next();
                    if (mergedRailIds2.contains(rail2.getId()))
                        continue;
                    // following expr is true if rails have common two link
                    // points
                    if ((rail.getLinkPoint1Id() == rail2.getLinkPoint1Id() && rail
                            .getLinkPoint2Id() == rail2.getLinkPoint2Id())
                            || (rail.getLinkPoint1Id() == rail2
                                    .getLinkPoint2Id() && rail
                                    .getLinkPoint2Id() == rail2
                                    .getLinkPoint1Id())) {
                        mergedRailIds2.add(rail2.getId());
                        mergedRailIds.add(rail2.getId());
                    }
                }
            }
            long linkPoint = ((Long) entry.getKey()).longValue();
            // 2. Replace a nearly straight pair of rails meeting at this link
            // point with a single rail
            if (railList.size() == 2
                    && normalLinkPoints.contains(linkPoint) == false) {
                Rail rail1 = (Rail) railList.get(0);
                Rail rail2 = (Rail) railList.get(1);
                // The count of two includes rails just marked as duplicates; if either rail is
                // marked, the pair is skipped.
                if (mergedRailIds.contains(rail1.getId())
                        || mergedRailIds.contains(rail2.getId())) {
                    continue;
                }
                linkPoints[0] = -1L;
                linkPoints[1] = -1L;
                // Fails when either rail spans two maps or the shared point bends too far from the
                // line of the far ends.
                if (findOuterLinkPoints(rail1, rail2, linkPoints) == false)
                    continue;
                LinkPoint endLinkPoint1 = (LinkPoint) linkPointsById
                        .get(linkPoints[0]);
                LinkPoint endLinkPoint2 = (LinkPoint) linkPointsById
                        .get(linkPoints[1]);
                if (endLinkPoint1 == null || endLinkPoint2 == null
                        || rail1.getWidth() != rail2.getWidth()
                        || rail1.getPartLength() != rail2.getPartLength()) {
                    continue;
                }
                Number ratioNumber = (Number) mapScales.get(endLinkPoint1
                        .getMapId());
                double ratio = ratioNumber.doubleValue();
                // The new rail is not added to railsByLinkPoint, and marking both old rails makes
                // the pair at a neighbouring link point skip. So of two adjacent link points that
                // could be removed, at most one is removed in this pass.
                mergedRailIds.add(rail1.getId());
                mergedRailIds.add(rail2.getId());
                // Straight distance between the far ends in metres; ends 200 px apart at 20 px/m
                // give 10 m.
                double lengthMeters = endLinkPoint1
                        .distance(endLinkPoint2)
                        / ratio;
                Rail newRail = new Rail(nextRailId(), linkPoints[0],
                        linkPoints[1], lengthMeters, rail1.getWidth(),
                        rail1.getPartLength());
                if (LOG.isDebugEnabled())
                    LOG.warn("Replacing rails " + rail1 + " and " + rail2
                            + " with a rail " + newRail);
                rails.add(newRail);
            }
        }
    }

    /**
     * When both rails lie on one map and isShortPair accepts them, writes the end not shared with
     * the other rail into linkPoints[0] for rail1 and linkPoints[1] for rail2, then returns true.
     * The caller passes an array of at least two elements.
     */
    private boolean findOuterLinkPoints(Rail rail1, Rail rail2, long[] linkPoints) {
        // Won't merge between maps
        if (isSingleMapRail(rail1) && isSingleMapRail(rail2)
                && isShortPair(rail1, rail2)) {
            long outerLinkPoint1 = -1;
            long outerLinkPoint2 = -1;
            if (rail1.getLinkPoint1Id() == rail2.getLinkPoint1Id()) {
                outerLinkPoint1 = rail1.getLinkPoint2Id();
                outerLinkPoint2 = rail2.getLinkPoint2Id();
            } else if (rail1.getLinkPoint1Id() == rail2.getLinkPoint2Id()) {
                outerLinkPoint1 = rail1.getLinkPoint2Id();
                outerLinkPoint2 = rail2.getLinkPoint1Id();
            } else if (rail1.getLinkPoint2Id() == rail2.getLinkPoint1Id()) {
                outerLinkPoint1 = rail1.getLinkPoint1Id();
                outerLinkPoint2 = rail2.getLinkPoint2Id();
            } else if (rail1.getLinkPoint2Id() == rail2.getLinkPoint2Id()) {
                outerLinkPoint1 = rail1.getLinkPoint1Id();
                outerLinkPoint2 = rail2.getLinkPoint1Id();
            } else {
                if (LOG.isDebugEnabled())
                    LOG
                            .warn("Internal error @ FilteredModelService.improveRails");
            }
            linkPoints[0] = outerLinkPoint1;
            linkPoints[1] = outerLinkPoint2;
            return true;
        }
        return false;
    }

    /**
     * Finds the link point the two rails share and measures its distance from the edge joining the
     * two far ends, converted to metres; returns true when that is below clusterDistanceMetres.
     * Far ends at (0,0) and (200,0) with the common point at (100,3) on a 20 px/m map give 0.15 m,
     * so the pair counts as straight. Rails with no common link point give false.
     */
    private boolean isShortPair(Rail rail1, Rail rail2) {
        if (isSingleMapRail(rail1) && isSingleMapRail(rail2)) {
            LinkPoint linkPoint1A = (LinkPoint) linkPointsById.get(rail1
                    .getLinkPoint1Id());
            LinkPoint linkPoint1B = (LinkPoint) linkPointsById.get(rail1
                    .getLinkPoint2Id());
            LinkPoint linkPoint2A = (LinkPoint) linkPointsById.get(rail2
                    .getLinkPoint1Id());
            LinkPoint linkPoint2B = (LinkPoint) linkPointsById.get(rail2
                    .getLinkPoint2Id());
            if (linkPoint1A.getMapId() != linkPoint1B.getMapId()
                    || linkPoint2A.getMapId() != linkPoint2B.getMapId()) {
                return false;
            }
            // Distance of the common link point from the line between the
            // two far ends
            LinkPoint commonLinkPoint = null;
            LinkPoint distalLinkPoint1 = null;
            LinkPoint distalLinkPoint2 = null;
            if (linkPoint1A.getId() == linkPoint2A.getId()) {
                commonLinkPoint = linkPoint1A;
                distalLinkPoint1 = linkPoint1B;
                distalLinkPoint2 = linkPoint2B;
            } else if (linkPoint1B.getId() == linkPoint2A.getId()) {
                commonLinkPoint = linkPoint1B;
                distalLinkPoint1 = linkPoint1A;
                distalLinkPoint2 = linkPoint2B;
            } else if (linkPoint2B.getId() == linkPoint1B.getId()) {
                commonLinkPoint = linkPoint2B;
                distalLinkPoint1 = linkPoint2A;
                distalLinkPoint2 = linkPoint1A;
            } else if (linkPoint1A.getId() == linkPoint2B.getId()) {
                commonLinkPoint = linkPoint1A;
                distalLinkPoint1 = linkPoint1B;
                distalLinkPoint2 = linkPoint2A;
            } else {
                return false;
            }
            // The workspace's points are set to the two far ends, and its edge is then read
            // instead of creating an Edge for each pair tested.
            geometryWorkspace.setPoint1(distalLinkPoint1.getX(),
                    distalLinkPoint1.getY());
            geometryWorkspace.setPoint2(distalLinkPoint2.getX(),
                    distalLinkPoint2.getY());
            Edge edge = geometryWorkspace.getEdge();
            scratchPoint.set(commonLinkPoint.getX(), commonLinkPoint.getY());
            // Despite its name, edgeLength holds the common point's offset from the edge in
            // metres.
            double edgeLength = edge.distance(scratchPoint)
                    / ((Double) mapScales.get(commonLinkPoint.getMapId()))
                            .doubleValue();
            if (edgeLength < clusterDistanceMetres)
                return true;
            return false;
        }
        return false;
    }

    /**
     * Map id to pixels per metre for every source map; scales of 0 or less are stored as they are,
     * and loadZones and loadRails set aside what lies on such maps.
     */
    private void loadMapScales() {
        Iterator maps = original.allMaps();
        while (maps.hasNext()) {
            Map map = (Map) maps.next();
            mapScales.put(map.getId(), map.getPixelsPerMeter());
        }
    }

    private void loadLinkPoints() {
        Iterator linkPoints = original.allLinkPoints();
        while (linkPoints.hasNext()) {
            LinkPoint linkPoint = (LinkPoint) linkPoints.next();
            if (mapScales.containsKey(linkPoint.getMapId()) == false) {
                LOG.error("LinkPoint " + linkPoint.getId()
                        + " refers to non-existing map, ignoring it");
            }
            // The counter takes every loaded link point into account, including ones left out
            // below, so created link points never reuse a loaded id.
            if (linkPoint.getId() >= nextLinkPointId) {
                nextLinkPointId = linkPoint.getId() + 1;
            }
            // Link points with map id -1 are not indexed, so any rail that uses one is sent to
            // filteredRails by loadRails.
            if (linkPoint.getMapId() != -1) {
                linkPointsById.put(linkPoint.getId(), linkPoint);
            }
        }
    }

    /**
     * Greedy clustering. Link points are taken in linkPointsById order; each one not yet clustered
     * becomes a representative, and every other unclustered point on the same map within
     * clusterDistanceMetres of it joins its cluster. Distance is measured only to the
     * representative: with points at 0, 0.15 and 0.3 m on a line and the first reached first, the
     * middle point joins it while the last starts a cluster of its own. Every indexed point ends
     * up in exactly one cluster.
     */
    private void clusterLinkPointsByDistance() {
        HashMap clusterByLinkPointId = new HashMap();
        TreeSet linkPointsToCluster = new TreeSet();
        TreeSet linkPointIdsClustered = new TreeSet();
        Iterator linkPoints = linkPointsById.entrySet().iterator();
        while (linkPoints.hasNext()) {
            java.util.Map.Entry linkPointEntry = (java.util.Map.Entry) linkPoints.next();
            linkPointsToCluster.add(linkPointEntry.getKey());
        }
        linkPoints = linkPointsById.entrySet().iterator();
        while (linkPoints.hasNext()) {
            java.util.Map.Entry linkPointEntry = (java.util.Map.Entry) linkPoints.next();
            if (linkPointsToCluster.contains(linkPointEntry.getKey()) == false) {
                continue;
            }
            linkPointsToCluster.remove(linkPointEntry.getKey());
            LinkPoint linkPoint = (LinkPoint) linkPointEntry.getValue();
            Iterator otherLinkPointIdsToCluster = linkPointsToCluster
                    .iterator();
            while (otherLinkPointIdsToCluster.hasNext()) {
                Long otherLinkPointId = (Long) otherLinkPointIdsToCluster
                        .next();
                LinkPoint otherLinkPoint = (LinkPoint) linkPointsById
                        .get(otherLinkPointId);
                if (linkPoint.getMapId() != otherLinkPoint.getMapId()) {
                    continue;
                }
                Object o = mapScales.get(linkPoint.getMapId());
                // A map without a scale falls back to 20 px/m here, although loadZones and
                // loadRails set aside zones and rails on such maps.
                double pixelsPerMeter = (o != null ? ((Double) o).doubleValue() : 20d);
                if (o == null)
                    LOG.warn("No scale for map " + linkPoint.getMapId()
                            + " using 20 pixels/m for filtering purposes");
                double distanceMetres = linkPoint.distance(otherLinkPoint)
                        / pixelsPerMeter;
                if (distanceMetres <= clusterDistanceMetres) {
                    if (LOG.isDebugEnabled()) {
                        LOG.warn("Link point " + otherLinkPoint.getId()
                                + " is clustered to a link point "
                                + linkPoint.getId()
                                + ", since their distance in metres is "
                                + distanceMetres
                                + " which is less than the threshold value "
                                + clusterDistanceMetres + "m");
                    }
                    linkPointIdsClustered.add(otherLinkPoint.getId());
                }
            }
            LinkPointCluster cluster = new LinkPointCluster(this, linkPoint);
            linkPointClusters.add(cluster);
            clusterByLinkPointId.put(linkPoint.getId(), cluster);
            Iterator clusteredLinkPointIdsIter = linkPointIdsClustered
                    .iterator();
            while (clusteredLinkPointIdsIter.hasNext()) {
                Long otherLinkPointId = (Long) clusteredLinkPointIdsIter
                        .next();
                // Members are removed from the pool, so they can neither become representatives
                // nor join another cluster later.
                linkPointsToCluster.remove(otherLinkPointId);
                if (cluster.addIfSameMap((LinkPoint) linkPointsById
                        .get(otherLinkPointId)) == false) {
                    if (LOG.isDebugEnabled())
                        LOG
                                .warn("Internal error @ FilteredModelService.filterLinkPoints()");
                    continue;
                }
                clusterByLinkPointId.put(otherLinkPointId, cluster);
            }
            linkPointIdsClustered.clear();
        }
        // link point id => id of its cluster's link point
        buildClusterIndex();
    }

    /**
     * Maps each representative to itself and each member to its representative; a cluster led by 7
     * with members 9 and 12 gives 7->7, 9->7 and 12->7. The index is cleared first, so a rebuild
     * replaces it whole.
     */
    private void buildClusterIndex() {
        clusterIdByLinkPointId.clear();
        Iterator linkPointClustersIter = linkPointClusters.iterator();
        while (linkPointClustersIter.hasNext()) {
            LinkPointCluster linkPointCluster = (LinkPointCluster) linkPointClustersIter
                    .next();
            clusterIdByLinkPointId.put(linkPointCluster.linkPoint.getId(),
                    linkPointCluster.linkPoint.getId());
            for (Iterator i = linkPointCluster.members.iterator(); i.hasNext();) {
                LinkPoint linkPoint = (LinkPoint) i.next();
                clusterIdByLinkPointId.put(linkPoint.getId(),
                        linkPointCluster.linkPoint.getId());
            }
        }
    }

    /**
     * Rails with a missing or repeated link point, an unknown or non-positive map scale, or zero
     * pixel length go to filteredRails. Rails that join two maps are kept with their stored
     * length, and every other rail is rebuilt with a length in metres taken from its end
     * coordinates.
     */
    private void loadRails() {
        Iterator iter = original.allRails();
        while (iter.hasNext()) {
            Rail rail = (Rail) iter.next();
            if (rail.getId() >= nextRailId)
                nextRailId = rail.getId() + 1;
            LinkPoint linkPoint1 = (LinkPoint) linkPointsById.get(rail
                    .getLinkPoint1Id());
            LinkPoint linkPoint2 = (LinkPoint) linkPointsById.get(rail
                    .getLinkPoint2Id());
            // Compares objects; both ends are looked up in the same index, so a rail from a link
            // point to itself is caught here.
            if (linkPoint1 == null || linkPoint2 == null
                    || linkPoint1 == linkPoint2) {
                filteredRails.add(rail);
                continue;
            }
            if (linkPoint1.getMapId() != linkPoint2.getMapId()) {
                rails.add(rail);
            } else {
                Number pixelsPerMeter = (Number) mapScales.get(linkPoint1
                        .getMapId());
                if (pixelsPerMeter == null) {
                    LOG.warn("Rail " + rail.getId()
                            + " refers to unknown map "
                            + linkPoint1.getMapId() + ", ignoring it");
                    filteredRails.add(rail);
                    continue;
                }
                double scale = pixelsPerMeter.doubleValue();
                if (scale <= 0.0) {
                    LOG.warn("Rail " + rail.getId() + " is on a map "
                            + linkPoint1.getMapId()
                            + " which has invalid scale " + scale
                            + ", ignoring it");
                    filteredRails.add(rail);
                } else {
                    // Euclidean pixel distance divided by the scale; ends at (0,0) and (30,40) on
                    // a 10 px/m map give 50 px, so 5 m.
                    double deltaX = linkPoint2.getX() - linkPoint1.getX();
                    double deltaY = linkPoint2.getY() - linkPoint1.getY();
                    double lengthMeters = Math.sqrt(deltaX * deltaX + deltaY
                            * deltaY)
                            / scale;
                    // Happens when two distinct link points share coordinates.
                    if (lengthMeters == 0) {
                        LOG.warn("Rail " + rail.getId()
                                + " length is zero, ignoring it");
                        filteredRails.add(rail);
                        continue;
                    }
                    if ((rail.getLength() / rail.getPartLength()) > maxRailPartRatio) {
                        if ((rail.getLength() / maxRailPartRatio) >= 326.67d) {
                        }
                        rail = new Rail(rail.getId(), rail.getLinkPoint1Id(),
                                rail.getLinkPoint2Id(), lengthMeters, rail
                                        .getWidth(), rail.getPartLength());
                    } else {
                        rail = new Rail(rail.getId(), rail.getLinkPoint1Id(),
                                rail.getLinkPoint2Id(), lengthMeters, rail
                                        .getWidth(), rail.getPartLength());
                    }
                    rails.add(rail);
                }
            }
        }
    }

    /**
     * Zones on an unknown map, on a map with a scale of 0 or less, with an empty polygon, or whose
     * bounding box has zero width or height go to filteredZones. All others go to zones, with
     * their part area raised when needed.
     */
    private void loadZones() {
        Iterator iter = original.allZones();
        while (iter.hasNext()) {
            Zone zone = (Zone) iter.next();
            Number pixelsPerMeterNumber = (Number) mapScales.get(zone
                    .getMapId());
            if (pixelsPerMeterNumber == null) {
                LOG.warn("Zone " + zone.getId() + " refers to unknown map "
                        + zone.getMapId() + ", ignoring it");
                filteredZones.add(zone);
                continue;
            }
            double pixelsPerMeter = pixelsPerMeterNumber.doubleValue();
            if (pixelsPerMeter <= 0.0) {
                LOG.warn("Zone " + zone.getId() + " is on a map "
                        + zone.getMapId() + " which has invalid scale "
                        + pixelsPerMeter + ", ignoring it");
                filteredZones.add(zone);
                continue;
            }
            com.sellenia.modelservice.Point zonePoints[] = zone.getPolygon();
            if (zonePoints.length == 0) {
                LOG.warn("Zone " + zone.getId() + " has no polygon, ignoring it");
                filteredZones.add(zone);
                continue;
            }
            double minXPixels;
            double maxXPixels;
            double minYPixels;
            double maxYPixels;
            double currentXPixels;
            double currentYPixels;
            minXPixels = maxXPixels = zonePoints[0].getX();
            minYPixels = maxYPixels = zonePoints[0].getY();
            for (int i = 1; i < zonePoints.length; i++) {
                currentXPixels = zonePoints[i].getX();
                currentYPixels = zonePoints[i].getY();
                minXPixels = Math.min(minXPixels, currentXPixels);
                minYPixels = Math.min(minYPixels, currentYPixels);
                maxXPixels = Math.max(maxXPixels, currentXPixels);
                maxYPixels = Math.max(maxYPixels, currentYPixels);
            }
            // A polygon whose points all share one x or one y value, such as a single point or a
            // vertical line, has no area and is set aside.
            if ((minXPixels >= maxXPixels) || minYPixels >= maxYPixels) {
                LOG.warn("Zone " + zone.getId() + " width="
                                + (maxXPixels - minXPixels) + " height="
                                + (maxYPixels - minYPixels) + ", ignoring it");
                filteredZones.add(zone);
            } else {
                Number mapScale = (Number) mapScales.get(zone.getMapId());
                double widthMeters = (maxXPixels - minXPixels) / mapScale.doubleValue();
                double heightMeters = (maxYPixels - minYPixels) / mapScale.doubleValue();
                // Uses the bounding box area, not the polygon's. When area over part area exceeds
                // maxZonePartArea, the part area becomes area / maxZonePartArea: a 100 m by 200 m
                // box with part area 1 gives 20000 parts, so the part area becomes 2. A part area
                // of 0 gives an infinite ratio and is replaced the same way.
                double areaMetersSq = widthMeters * heightMeters;
                if ((areaMetersSq / zone.getPartArea()) > maxZonePartArea) {
                    double partAreaYHelp = areaMetersSq / maxZonePartArea;
                    zone = new Zone(zone.getId(), zone.getMapId(), zone
                            .getPolygon(), partAreaYHelp);
                }
                zones.add(zone);
            }
        }
        // removedZoneIds is what filterZoneLinks uses to drop links, so that call has to come
        // after this one.
        iter = filteredZones.iterator();
        while (iter.hasNext()) {
            Zone zone = (Zone) iter.next();
            removedZoneIds.add(zone.getId());
        }
    }

    /**
     * Appends to zoneLinks every source zone link whose zone was kept; it reads original each
     * time, so a second call would add the same links again.
     */
    public void filterZoneLinks() {
        Iterator iter = original.allZoneLinks();
        while (iter.hasNext()) {
            ZoneLink zoneLink = (ZoneLink) iter.next();
            if (removedZoneIds.contains(zoneLink.getZoneId()))
                continue;
            zoneLinks.add(zoneLink);
        }
    }

    @Override
    public Iterator allRails() {
        // Each call builds a new RailFilter over rails together with the cluster index and
        // mergedRailIds.
        return new RailFilter(rails.iterator(), clusterIdByLinkPointId,
                mergedRailIds);
    }

    @Override
    public Iterator allZones() {
        return zones.iterator();
    }

    @Override
    public Iterator allLinkPoints() {
        // Built from linkPointClusters rather than from linkPointsById.
        return new LinkPointIterator(this, linkPointClusters.iterator());
    }

    @Override
    public Iterator allZoneLinks() {
        // Built from zoneLinks, which already lacks links to removed zones.
        return new FilteredZoneLinkIterator(this, zoneLinks.iterator());
    }

    /**
     * Return an iterator over the filtered signal strength measurements.
     * 
     * @return an iterator over the filtered signal strength measurements.
     */
    @Override
    public Iterator allSignalStrengthMeasurements() {
        // Each call creates a new SignalStrengthFilter over the source measurements and WLAN
        // access point properties; the logical statistics below are built from it.
        return new SignalStrengthFilter(original
                .allSignalStrengthMeasurements(), original
                .allWlanAccessPointProperties());
    }

    @Override
    public Set getActiveLogicalSignalSourceIdSet() {
        return original.getActiveLogicalSignalSourceIdSet();
    }

    /**
     * Return an iterator over all signal source associations.
     * 
     * @return an iterator over all signal source associations.
     */
    @Override
    public Iterator allSignalSourceAssociations() {
        return original.allSignalSourceAssociations();
    }

    @Override
    public SurveyMeasurementService getSurveyMeasurementServiceSubset(
            Set surveyIdSet) {
        // The source subset is wrapped together with this service and the statistics flag.
        return new FilteredSurveyMeasurementServiceSubset(original
                .getSurveyMeasurementServiceSubset(surveyIdSet), this,
                generateStatistics);
    }

    /**
     * Return an iterator over all logical signal source statistics.
     * 
     * @return an iterator over all logical signal source statistics.
     */
    @Override
    public Iterator allLogicalSignalSourceStatistics() {
        // Stored statistics are used only when generation is off and the source has at least one
        // entry; otherwise they are built from the scannings and the filtered measurements with a
        // builder from PositioningSystemFactory.
        if (ignoreSignalStatistics)
            return new EmptyIterator();
        Iterator signalStatisticsIter;
        if (!generateStatistics
                && super.allLogicalSignalSourceStatistics().hasNext()) {
            signalStatisticsIter = super.allLogicalSignalSourceStatistics();
        } else {
            signalStatisticsIter = new WrappedSignalStatisticsIterator(
                    allScannings(), allSignalStrengthMeasurements(),
                    PositioningSystemFactory.createSignalStatisticsBuilder());
        }
        return signalStatisticsIter;
    }

    /**
     * Return an iterator over all physical signal source statistics.
     * 
     * @return an iterator over all physical signal source statistics.
     */
    @Override
    public Iterator allPhysicalSignalSourceStatistics() {
        if (ignoreSignalStatistics)
            return new EmptyIterator();
        // Stored physical statistics are used only when present, non-empty and generation is off.
        // Otherwise they are derived from this service's logical statistics, so the same flags
        // apply to both.
        Iterator signalSourceStatisticsIter = super
                .allPhysicalSignalSourceStatistics();
        if (signalSourceStatisticsIter == null
                || signalSourceStatisticsIter.hasNext() == false
                || generateStatistics) {
            signalSourceStatisticsIter = new PhysicalSignalSourceStatisticsIterator(
                    allLogicalSignalSourceStatistics(),
                    allSignalSourceAssociations(),
                    getActiveLogicalSignalSourceIdSet());
        }
        return signalSourceStatisticsIter;
    }

    /**
     * Copies the stored infrared properties and physical source contexts. Then, for each context
     * whose name carries IR ids, it adds one properties entry per distinct IR id seen here and one
     * context link per occurrence.
     */
    private void loadInfraredTransmitters() {
        Iterator propertiesIter = super.allInfraredTransmitterProperties();
        while (propertiesIter.hasNext()) {
            InfraredTransmitterProperties existing = (InfraredTransmitterProperties) propertiesIter.next();
            // Tracks the largest stored physical signal source id; it stays 0 when there are none,
            // so generated ids then start at 1.
            nextInfraredId = Math.max(nextInfraredId, existing.getPhysicalSignalSourceId());
            infraredTransmitterProperties.add(existing);
        }
        Iterator contextsIter = super.allPhysicalSignalSourceContexts();
        while (contextsIter.hasNext()) {
            physicalSignalSourceContexts.add(contextsIter.next());
        }
        HashMap irIdById = new HashMap();
        Iterator contexts = super.allContexts();
        while (contexts.hasNext()) {
            Context context = (Context) contexts.next();
            String[] irIds = splitIrIds(context.getName());
            for (int i = 0; i < irIds.length; i++) {
                // Base 16, so a token of 8 non-hex characters is skipped.
                long irId;
                try {
                    irId = Long.parseLong(irIds[i], 16);
                } catch (NumberFormatException e) {
                    continue;
                }
                Long infraredId;
                // irIdById keeps one infrared id per IR id across all contexts, so an IR id named
                // in two contexts gets one properties entry and two context links.
                if ((infraredId = (Long) irIdById.get(irId)) == null) {
                    // nextInfraredId starts at the largest existing id, or 0, and is incremented
                    // before use, so generated ids start just above the existing ones.
                    nextInfraredId++;
                    infraredId = new Long(nextInfraredId);
                    irIdById.put(irId, infraredId);
                    InfraredTransmitterProperties properties = new InfraredTransmitterProperties(
                            infraredId.longValue(), irId, toMacAddress(irIds[i]));
                    infraredTransmitterProperties.add(properties);
                }
                physicalSignalSourceContexts.add(new PhysicalSignalSourceContext(infraredId.longValue(), context.getId()));
            }
        }
    }

    /**
     * Return an iterator over all infrared transmitter properties.
     * 
     * @return an iterator over all infrared transmitter properties.
     */
    @Override
    public Iterator allInfraredTransmitterProperties() {
        return infraredTransmitterProperties.iterator();
    }

    /**
     * Return an iterator over all physical signal source contexts.
     * 
     * @return an iterator over all physical signal source contexts.
     */
    @Override
    public Iterator allPhysicalSignalSourceContexts() {
        return physicalSignalSourceContexts.iterator();
    }

    /**
     * Prefixes FF:FF: and splits the 8 characters into pairs, so 0A1B2C3D gives FF:FF:0A:1B:2C:3D;
     * splitIrIds passes only 8-character tokens, which keeps the substring calls in range.
     */
    private String toMacAddress(String irId) {
        return "FF:FF:" + irId.substring(0, 2) + ":" + irId.substring(2, 4)
                + ":" + irId.substring(4, 6) + ":" + irId.substring(6, 8);
    }

    /**
     * Takes the text after the last _IR_ and keeps the underscore-separated tokens of exactly 8
     * characters, so Room_IR_0A1B2C3D_12 yields only 0A1B2C3D. StringTokenizer skips empty tokens,
     * so doubled underscores add nothing, and a name without _IR_ yields an empty array.
     */
    private String[] splitIrIds(String contextName) {
        if (contextName.contains("_IR_")) {
            int irIdsStartIndex = contextName.lastIndexOf("_IR_") + 4;
            StringTokenizer tokenizer = new StringTokenizer(contextName
                    .substring(irIdsStartIndex), "_");
            Vector irIds = new Vector();
            while (tokenizer.hasMoreTokens()) {
                String irId = tokenizer.nextToken();
                if (irId != null && irId.length() == 8) {
                    irIds.add(irId);
                }
            }
            return (String[]) irIds.toArray(new String[0]);
        } else {
            return new String[0];
        }
    }

    /**
     * Return clusterIdByLinkPointId
     * 
     * @return HashMap containing the index
     */
    public static HashMap clusterIndex(FilteredModelService m) {
        return m.clusterIdByLinkPointId;
    }
}
