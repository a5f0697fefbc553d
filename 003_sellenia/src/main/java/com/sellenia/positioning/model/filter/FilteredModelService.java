package com.sellenia.positioning.model.filter;

import com.sellenia.geometry.Edge;
import com.sellenia.geometry.Point;
import com.sellenia.modelservice.Building;
import com.sellenia.modelservice.Floor;
import com.sellenia.modelservice.FloorMapAssociation;
import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.Map;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.Rail;
import com.sellenia.modelservice.SurveyMeasurementService;
import com.sellenia.modelservice.WlanAccessPointProperties;
import com.sellenia.modelservice.Zone;
import com.sellenia.modelservice.ZoneLink;
import com.sellenia.modelservice.imp.ModelServiceProxy;
import com.sellenia.modelservice.util.PhysicalSignalSourceStatisticsIterator;
import com.sellenia.modelservice.util.WrappedSignalStatisticsIterator;
import com.sellenia.positioning.system.factory.PositioningSystemFactory;
import com.sellenia.commons.iterator.EmptyIterator;
import com.sellenia.routing.LinkPointIterator;
import com.sellenia.routing.FilteredZoneLinkIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * A proxy model service that ignores rails that do not refer to two
 * distinct existing link points, rails that are on a map that is unknown
 * or has a scale that is less than or equal to zero, and rails whose
 * length is zero.
 * <p>
 * This proxy ignores zones that refer to unknown map, map with invalid (<= 0) scale or
 * that have no polygon defined or whose bounding box has zero width or height.
 * <p>
 * This model service also ignores zone links that refer to ignored zones. (That is, 
 * in effect removed all zone links associated with such zones.)
 */
public class FilteredModelService extends ModelServiceProxy {

    /**
     * One entry per cluster, in creation order; allLinkPoints builds its iterator from this list,
     * so merged link points appear once, as their cluster.
     */
    LinkedList linkPointClusters = new LinkedList();

    private LinkedList zones = new LinkedList();
    private LinkedList rails = new LinkedList();
    private LinkedList zoneLinks = new LinkedList();
    private HashSet excludedZoneIds = new HashSet();

    /**
     * Zones and rails that failed validation are kept here for callers of the getters; they never
     * reach zones or rails.
     */
    private LinkedList filteredZones = new LinkedList();
    private LinkedList filteredRails = new LinkedList();
    private LinkedList pendingList = new LinkedList();
    
    private HashMap pixelsPerMeterByMap = new HashMap();
    private HashMap linkPointsById = new HashMap();

    /**
     * Ids of rails replaced by a split, a merge, or as duplicates. Ids are only ever added, and
     * allRails passes this set to RailFilter.
     */
    private TreeSet consumedRailIds = new TreeSet();
    /**
     * Link point id to the rails that start or end there; a rail with two distinct ends is listed
     * under both.
     */
    private HashMap railsByLinkPoint = new HashMap();
    private HashMap edgesByRailId = new HashMap();
    private HashMap pointsByLinkPointId = new HashMap();

    // Containts mapping from originalLinkPointId ->
    // mappedLinkPointId. May contain also a mapping
    // from someLinkPointId -> someLinkPointId, but
    // does not contain any other mappings.
    private HashMap clusterIndex = new HashMap();
    
    private LinkedList floors = new LinkedList();
    private LinkedList floorMapAssociations = new LinkedList();
    private LinkedList buildings = new LinkedList();

    private LinkedList newRails = new LinkedList();
    private LinkedList newLinkPoints = new LinkedList();
    
    /**
     * Limits on area divided by part area and on length divided by part length; filterZones and
     * filterRails test against them.
     */
    private int maxZoneArea = 10000;
    private int maxRailLengthRatio = 5000;

    /**
     * Both start at -1 and are raised past the largest id loaded, so ids allocated for generated
     * rails and link points do not collide with loaded ones.
     */
    private long nextLinkPointId = -1;
    private long nextRailId = -1;
    
    private static final Logger logger = Logger.getLogger("com.sellenia.positioning.model.filter");
    
    // We consider LinkPoints to be the same, if they
    // are in the same map and at most this many meters
    // apart from each other.
    private final double clusterDistanceThreshold = 0.20;
    
    private boolean recomputeStatistics = true;
	private boolean ignoreSignalStatistics = false;
    private boolean extraFlag = false;
    
    private ArrayList accessPointProperties;

    
    private void buildAccessPointProperties() {
    	// Built once, at the end of construction; later changes in the original are not reflected.
    	Iterator i = original.allWlanAccessPointProperties();
    	accessPointProperties = new ArrayList();
    	while (i.hasNext()) {
    		WlanAccessPointProperties orig = (WlanAccessPointProperties) i.next();
    		// Access points with this MAC prefix get the flag set
    		if (orig.getMacAddress().toLowerCase().startsWith("00:18:8e")) {
	    		// A replacement copies every property, but passes true as the seventh argument in
	    		// place of the original value.
	    		WlanAccessPointProperties replacement = new WlanAccessPointProperties(
						orig.getLogicalSignalSourceId(),
						orig.getMacAddress(),
						orig.getNetwork(),
						orig.getAccessPointChannel(),
						orig.getWlanBand(),
						orig.isSimulated(),
						true,
						orig.getHighThroughputProperties());
				accessPointProperties.add(replacement);
    		} else {
    			accessPointProperties.add(orig);
    		}
    	}
    }
    
    /**
     * Returns the list built in the constructor, not the original service's properties.
     */
    public Iterator allWlanAccessPointProperties() {
    	return accessPointProperties.iterator(); 
    }

    /**
     * Constructs filtered model service with default parameters.
     * Signal statistics are not recomputed by default.
     */
    public FilteredModelService(ModelService orig) {
        this(orig, false);
    }

    /**
     * @param recomputeStatistics Decides whether signal statistics
     * are recomputed from the measurements.
     */
    public FilteredModelService(ModelService orig, boolean recomputeStatistics) {
        this(orig, recomputeStatistics, false);
    }
    
    /**
     * @param recomputeStatistics Decides whether signal statistics
     * are recomputed from the measurements.
     */
    public FilteredModelService(ModelService orig, boolean recomputeStatistics, boolean extra) {
		super(orig);
		this.recomputeStatistics = recomputeStatistics;
        this.extraFlag = extra;
		// The order matters. Scales come first because every later step converts pixels to metres.
		// Zones are filtered before zone links because the links are checked against
		// excludedZoneIds. Rails are filtered before merging because merging reads the rails list
		// and nextRailId. Merging comes before clustering so that the new crossing link points are
		// clustered too. Clustering comes before improveRails because allRails passes clusterIndex
		// to RailFilter.
		loadMapScales();

        loadLinkPoints();
        
        filterZones();
        filterRails();
        filterZoneLinks();
        mergeRails();
        clusterLinkPoints();
        improveRails();
        createFloorsForOrphanMaps();
        buildAccessPointProperties();
    }

    /**
     * Sets a flag that ignores the signal statistics computation.
     * @param ignoreSignalStatistics
     */
    public void setIgnoreSignalStatistics(boolean ignoreSignalStatistics) {
        this.ignoreSignalStatistics = ignoreSignalStatistics;
    }
    
    /**
     * A map may belong to no floor. So, we create a floor,
     * belonging to a new building, for each such orphan map
     * discovered.
     */
    private void createFloorsForOrphanMaps() {

        // Copy all existing floors...
        long maxFloorId = 0;
        Iterator i = super.allFloors();
        while (i.hasNext()) {
            Floor floor = (Floor)i.next();
            // Keeps maxFloorId one past the largest id; for example, floors 2 and 5 give 6.
            if (maxFloorId <= floor.getFloorId()) {
                maxFloorId = floor.getFloorId() + 1;
            }
            this.floors.add(floor);
        }

        // Make maxFloorId also larger than any map id
        i = super.allMaps();
        while (i.hasNext()) {
            Map map = (Map)i.next();
            // Generated floor ids must also be above every map id. With floors 2 and 5 and maps up
            // to 9, new floors start at 10.
            if (maxFloorId <= map.getId()) {
                maxFloorId = map.getId() + 1;
            }
        }

        // Add all existing map floor associations to collection of
        // our own... And build a set of mapIds that are covered by
        // those.
        TreeSet mapIdsWithFloor = new TreeSet();
        i = super.allFloorMapAssociations();
        while (i.hasNext()) {
            FloorMapAssociation assoc = (FloorMapAssociation)i.next();
            mapIdsWithFloor.add(assoc.getMapId());
            this.floorMapAssociations.add(assoc);
        }

        // Go through all existing buildings and initialize maxBuildingId
        long maxBuildingId = 0;
        i = super.allBuildings();
        while (i.hasNext()) {
            Building b = (Building)i.next();
            if (maxBuildingId <= b.getBuildingId()) {
                maxBuildingId = b.getBuildingId() + 1;
            }
            buildings.add(b);
        }

        // Floors created for floorless maps belong to a new dummy
        // building. The building is added only when there are
        // floorless maps.
        Building dummyBuilding = new Building(maxBuildingId, "BUILDING_FOR_FLOORS_THAT_ARE_GENERATED_FOR_MAPS_THAT_HAVE_NO_FLOOR");
        boolean addDummyBuildingToModelService = false;
        
        // Create a floor for every map that has no floor
        i = super.allMaps();
        while (i.hasNext()) {
            Map map = (Map)i.next();
            if (mapIdsWithFloor.contains(map.getId())) {
                continue;
            }
            int floorNumber = 0;
            double height = 0;
            // Each orphan map gets its own floor, with number 0 and height 0, in the dummy
            // building.
            Floor floor = new Floor(maxFloorId++, dummyBuilding.getBuildingId(), floorNumber, height);
            floors.add(floor);
            if (logger.isDebugEnabled()) {
                logger.warn("Created a new floor " + floor.getFloorId() + " for a map " + map.getName());
            }
            this.floorMapAssociations.add(new FloorMapAssociation(floor.getFloorId(), map.getId()));
            // The dummy building is added once, on the first orphan map; with no orphan maps it
            // never appears.
            if (!addDummyBuildingToModelService) {
                buildings.add(dummyBuilding);
                addDummyBuildingToModelService = true;
                if (logger.isDebugEnabled()) {
                    logger.warn("Created a new building for generated floors");
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.sellenia.modelservice.ModelService#allFloors()
     */
    public Iterator allFloors() {
        return floors.iterator();
    }

    /* (non-Javadoc)
     * @see com.sellenia.modelservice.ModelService#allBuildings()
     */
    public Iterator allBuildings() {
        return buildings.iterator();
    }
    
    /* (non-Javadoc)
     * @see com.sellenia.modelservice.ModelService#allFloorMapAssociations()
     */
    public Iterator allFloorMapAssociations() {
        return floorMapAssociations.iterator();
    }
    
    /**
     * Returns filtered zones.
     */
    public List getFilteredZones() {
        return filteredZones;
    }
    
    /**
     * Returns filtered rails.
     */
    public List getFilteredRails() {
        return filteredRails;
    }    
    
    /**
     * Tries to find rail crossings between rails on each map.
     * <p>
     * When two rails cross at a point that is farther than the
     * cluster threshold from their end points, a new link point
     * is created at the crossing and both rails are replaced by
     * four rails ending at it. The new rails are checked again
     * for crossings.
     */
    private void mergeRails() {
        // Collect all rails on each map
        HashMap railsByMapId = new HashMap();
        Iterator i = rails.iterator();
        HashMap allRails = new HashMap();
        while (i.hasNext()) {
            Rail rail = (Rail)i.next();
            allRails.put(rail.getId(), rail);
            // Only rails with both ends on one map are tested for crossings, grouped by that map.
            // Cross-map rails stay in rails unchanged.
            if (isOnSingleMap(rail)) {
                LinkPoint lp1 = (LinkPoint)linkPointsById.get(rail.getLinkPoint1Id());
                LinkedList tmp = (LinkedList)railsByMapId.get(lp1.getMapId());
                if (tmp == null) {
                    tmp = new LinkedList();
                    railsByMapId.put(lp1.getMapId(), tmp);
                }
                tmp.add(rail);
            }
        }
        
        // This local list shadows the field. It holds the rails made while checking the current
        // rail1, while the field collects every rail created by splits.
        LinkedList newRails = new LinkedList();
        // For each map, check all pairs of rails for crossings
        for (i=railsByMapId.entrySet().iterator(); i.hasNext(); ) {
            java.util.Map.Entry mapEntry = (java.util.Map.Entry)i.next();
            LinkedList list = (LinkedList)mapEntry.getValue();
            // A worklist: rails are taken from the front, and split products are appended to the
            // back, so they are checked against the remaining rails on the same map.
            while (!list.isEmpty()) {
                Rail rail1 = (Rail)list.getFirst();
                list.removeFirst();
                // Check if this rail is already consumed
                if (consumedRailIds.contains(rail1.getId())) {
                    continue;
                }
                for (Iterator j=list.iterator(); j.hasNext(); ) {
                    Rail rail2 = (Rail)j.next();
                    // Check if either rail is already consumed
                    if (consumedRailIds.contains(rail2.getId())) {
                        continue;
                    }
                    // rail1 was split by an earlier rail2 in this loop, and its replacements are
                    // already queued, so the remaining pairs are skipped.
                    if (consumedRailIds.contains(rail1.getId())) {
                        break;
                    }
                    LinkPoint lp = findRailIntersection(rail1, rail2);

                    // If the rails intersect at one of their end points,
                    // we will never get non-null value as result...
                    if (lp != null) {
                        // Mark this link point as new one
                        newLinkPoints.add(lp);
                        // The crossing must be registered before metresBetween and getRailEdge
                        // look it up by id.
                        linkPointsById.put(lp.getId(), lp);
                        
                        // New rails keep the width and part length
                        // of the rail they split
                        double width1 = rail1.getWidth();
                        double width2 = rail2.getWidth();

                        double partLength1 = rail1.getPartLength();
                        double partLength2 = rail2.getPartLength();
                        
                        // Create the new rails
                        double railLength1 = metresBetween(lp, rail1.getLinkPoint1Id());
                        // Each half runs from the crossing to one original end. Two points 100 px
                        // apart at 20 px/m give 5 m.
                        double railLength2 = metresBetween(lp, rail1.getLinkPoint2Id());
                        double railLength3 = metresBetween(lp, rail2.getLinkPoint1Id());
                        double railLength4 = metresBetween(lp, rail2.getLinkPoint2Id());
                        Rail newRail1 = new Rail(allocateRailId(), lp.getId(), rail1.getLinkPoint1Id(), railLength1, width1, partLength1);
                        Rail newRail2 = new Rail(allocateRailId(), lp.getId(), rail1.getLinkPoint2Id(), railLength2, width1, partLength1);
                        Rail newRail3 = new Rail(allocateRailId(), lp.getId(), rail2.getLinkPoint1Id(), railLength3, width2, partLength2);
                        Rail newRail4 = new Rail(allocateRailId(), lp.getId(), rail2.getLinkPoint2Id(), railLength4, width2, partLength2);
                        
                        // Mark them as new
                        this.newRails.add(newRail1);
                        this.newRails.add(newRail2);
                        this.newRails.add(newRail3);
                        this.newRails.add(newRail4);
        
                        // Also use them as input, because they
                        // may cross other rails
                        newRails.add(newRail1);
                        newRails.add(newRail2);
                        newRails.add(newRail3);
                        newRails.add(newRail4);

                        // Mark original rails as consumed, because they were
                        // replaced by new rails
                        consumedRailIds.add(rail1.getId());
                        consumedRailIds.add(rail2.getId());
                    }
                }
                
                // Reprocess the new rails on this map
                for (Iterator k = newRails.iterator(); k.hasNext(); ) {
                    Rail newRail = (Rail)k.next();
                    list.addLast(newRail);
                    allRails.put(newRail.getId(), newRail);
                }
                newRails.clear();
            }
        }
        
        // A generated rail that was itself split later is consumed, so only the final pieces are
        // added to rails.
        for (Iterator k = this.newRails.iterator(); k.hasNext(); ) {
            Rail newRail = (Rail) k.next();
            if (consumedRailIds.contains(newRail.getId())) {
                continue;
            }
            // Keep the new rails that were not split again
            rails.add(newRail);
        }
    }

    private double metresBetween(LinkPoint lp1, long linkPointId) {
        LinkPoint lp2 = (LinkPoint)linkPointsById.get(linkPointId);
        // Returns NaN when the two points are on different maps. There is no scale for such a
        // distance.
        if (lp1.getMapId() != lp2.getMapId()) {
            return Double.NaN;
        }
        double pixelsPerMeter = ((Double)pixelsPerMeterByMap.get(lp1.getMapId())).doubleValue();
        // Pixel distance divided by scale. For example, 300 by 400 px is 500 px, which at 20 px/m
        // is 25 m.
        return lp1.distance(lp2) / pixelsPerMeter;
    }
    
    /**
     * @return The next valid rail id.
     */
    private long allocateRailId() {
        // Returns the current value and then increments, so consecutive calls give consecutive
        // ids.
        long answer = nextRailId;
        nextRailId++;
        return answer;
    }

    /**
     * @return The next valid linkpoint id.
     */
    private long allocateLinkPointId() {
        long answer = nextLinkPointId;
        nextLinkPointId++;
        return answer;
    }
    
    /**
     * Returns the rail crossing or null, if the rails does not intersect.
     */
    private LinkPoint findRailIntersection(Rail rail1, Rail rail2) {
        Edge e1 = getRailEdge(rail1);
        Edge e2 = getRailEdge(rail2);
        
        // If rails does not cross at all, then 
        // e1.edgeIntersection(e2) returns 
        // a null value.
        Point p = e1.edgeIntersection(e2);
        if (p == null) {
            return null;
        }
        
        /* If p is too close to either end point 
         * of either rail, the rails are not split.
         */
        double d1 = e1.getBegin().distance(p);
        double d2 = e1.getEnd().distance(p);
        double d3 = e2.getBegin().distance(p);
        double d4 = e2.getEnd().distance(p);
        
        // The closest end point of either rail decides. A crossing within the cluster threshold of
        // any end is not split, so rails that already share an end point are never split there.
        double dMin = Math.min(Math.min(d1, d2), Math.min(d3, d4));        
        LinkPoint lp1 = (LinkPoint)linkPointsById.get(rail1.getLinkPoint1Id());
        // Uses the scale of rail1's first link point's map. The callers pass only same-map rails.
        // At 20 px/m the 0.20 m threshold is 4 px.
        double dMinInMeters = dMin / ((Double)pixelsPerMeterByMap.get(lp1.getMapId())).doubleValue();

        if (dMinInMeters <= clusterDistanceThreshold) {
            return null;
        }
        
        long lpid = allocateLinkPointId();
        return new LinkPoint(lpid, lp1.getMapId(), p.getX(), p.getY());
    }
    
    /**
     * Returns true, if the rail belong only to single map. (That is,
     * both of its endpoint belonsg to the same map.)
     */
    private boolean isOnSingleMap(Rail rail) {
        MapPoint mp1 = (MapPoint)linkPointsById.get(rail.getLinkPoint1Id());
        MapPoint mp2 = (MapPoint)linkPointsById.get(rail.getLinkPoint2Id());
        // Both ends must be in linkPointsById; a missing id makes the cast receive null and the
        // getMapId call fail.
        return mp1.getMapId() == mp2.getMapId();
    }

    /**
     * Returns an edge representing the floorplan rail.
     * Constructs the edge if it does not exist. 
     */
    private Edge getRailEdge(Rail rail) {
        // Cached by rail id. The points are also cached by link point id, so rails sharing an end
        // share one Point object.
        Edge ret = (Edge)edgesByRailId.get(rail.getId());
        if (ret != null) {
            return ret;
        }
        LinkPoint p1 = (LinkPoint)linkPointsById.get(rail.getLinkPoint1Id());
        LinkPoint p2 = (LinkPoint)linkPointsById.get(rail.getLinkPoint2Id());
        ret = new Edge(getPoint(p1), getPoint(p2));
        edgesByRailId.put(rail.getId(), ret);
        return ret;
    }
    
    /**
     * Returns a point available through the 
     * linkPoint. Constructs the point if it does 
     * not exist.
     */
    private Point getPoint(LinkPoint lp) {
        Point ret = (Point)pointsByLinkPointId.get(lp.getId());
        if (ret != null) {
            return ret;
        }
        ret = new Point(lp.getX(), lp.getY());
        pointsByLinkPointId.put(lp.getId(), ret);
        return ret;
    }

    /**
     * Fills the railsByLinkPoint with all rails.
     */
    private void indexRailsByLinkPoint() {
        final Iterator i = allRails();
        while (i.hasNext()) {
            Rail rail = (Rail)i.next();
            LinkedList railsByLP1 = (LinkedList)railsByLinkPoint.get(rail.getLinkPoint1Id());
            LinkedList railsByLP2 = (LinkedList)railsByLinkPoint.get(rail.getLinkPoint2Id());
            if (railsByLP1 == null) {
                railsByLP1 = new LinkedList();
                railsByLinkPoint.put(rail.getLinkPoint1Id(), railsByLP1);
            }
            if (railsByLP2 == null) {
                railsByLP2 = new LinkedList();
                railsByLinkPoint.put(rail.getLinkPoint2Id(), railsByLP2);
            }
            railsByLP1.add(rail);
            railsByLP2.add(rail);
        }
    }

    /**
     * Marks duplicate rails (rails with the same end points) as consumed
     * and simplifies rails that meet in a link point which hosts only
     * those two rails and has no zone links.
     * <p>
     * If the two rails are aligned and have equal width and part length,
     * they are replaced with a single rail between their other end points.
     * <p>
     * The point of this algorithm is to remove such cases as seen in the map:
     * <p>
     * ---o---o---
     * <p>
     * where -- indicates a rail and o indicates a link point that is hosting
     * only those two rails.
     */
    private void improveRails() {
        // The index is built from allRails, so consumed rails are left to RailFilter and cluster
        // ids apply.
        indexRailsByLinkPoint();
        long candidateRailIds[] = new long[2];
        // Iterate over all rail lists (the list for each link points
        // is a list of rails that enter or leave from the link point)
        TreeSet processed = new TreeSet();
        TreeSet linkPointsWithZoneLinks = new TreeSet();
        final Iterator k = allZoneLinks();
        while (k.hasNext()) {
            ZoneLink link = (ZoneLink) k.next();
            linkPointsWithZoneLinks.add(link.getLinkPointId());
        }        
        for (Iterator i=railsByLinkPoint.entrySet().iterator(); i.hasNext(); ) {
            java.util.Map.Entry entry = (java.util.Map.Entry)i.next();
            LinkedList rails = (LinkedList)entry.getValue();
            // Mark duplicate rails (same end points) as consumed
            for (Iterator j=rails.iterator(); j.hasNext(); ) {
                Rail rail1 = (Rail)j.next();
                processed.add(rail1.getId());
                for (Iterator l=rails.iterator(); l.hasNext(); ) {
                    Rail rail2 = (Rail)l.next();
                    if (processed.contains(rail2.getId())) {
                        continue;
                    }
                    // Same end points in either direction. The first rail seen is kept and each
                    // later copy is consumed.
                    if (rail1.getLinkPoint1Id() == rail2.getLinkPoint1Id() && rail1.getLinkPoint2Id() == rail2.getLinkPoint2Id() ||
                        rail1.getLinkPoint1Id() == rail2.getLinkPoint2Id() && rail1.getLinkPoint2Id() == rail2.getLinkPoint1Id()) {
                        processed.add(rail2.getId());
                        consumedRailIds.add(rail2.getId());
                    }
                }
            }
            long linkPointId = ((Long)(entry.getKey())).longValue();
            // If there is a zone link to this link point, 
            // skip it
            if (rails.size() != 2 || linkPointsWithZoneLinks.contains(linkPointId)) {
                continue;
            }
            final Rail rail1 = (Rail) rails.get(0);
            final Rail rail2 = (Rail) rails.get(1);
            if (consumedRailIds.contains(rail1.getId()) || consumedRailIds.contains(rail2.getId())) {
                continue;
            }

            // If the union of these rails
            // can be represented with a single
            // rail, then do it now.
            candidateRailIds[0] = -1;
            candidateRailIds[1] = -1;
            if (findSharedEndpoints(rail1, rail2, candidateRailIds)) {
                final LinkPoint lp1 = (LinkPoint)linkPointsById.get(candidateRailIds[0]);
                final LinkPoint lp2 = (LinkPoint)linkPointsById.get(candidateRailIds[1]);
                if (lp1 == null || lp2 == null) {
                    continue;
                }
                // Only rails with equal width and part length are merged
                if (rail1.getWidth() != rail2.getWidth() ||
                    rail1.getPartLength() != rail2.getPartLength()) {
                    continue;
                }
                double pixelsPerMeter = ((Double)pixelsPerMeterByMap.get(lp1.getMapId())).doubleValue();
                // Mark original rails as consumed. And 
                // create a new rail that can replace both
                consumedRailIds.add(rail1.getId());
                consumedRailIds.add(rail2.getId());
                // The replacement spans the two outer ends. With ends 500 px apart at 20 px/m it
                // is 25 m long.
                double railLength = lp1.distance(lp2) / pixelsPerMeter;
                Rail newRail = new Rail(allocateRailId(), candidateRailIds[0], candidateRailIds[1], railLength, rail1.getWidth(), rail1.getPartLength());
                if (logger.isDebugEnabled()) {
                    logger.warn("Replacing rails " + rail1 + " and " + rail2 + " with a rail " + newRail);
                }
                // The new rail is not added to railsByLinkPoint, so it is not merged again in this
                // pass. A rail that has merged once is consumed and cannot merge a second time.
                this.rails.add(newRail);
            }
        }
    }

    /**
     * Returns true, if the two rails are in parallel direction
     * relative to each other. Returns also the IDs of the link
     * points that should be used to construct a single rail
     * that can replace the both original rails.
     * <p>
     * The endpoints are inserted into candidateRailIds array
     * only if such a single rail can be produced. That is,
     * method may return true without filling the candidateRailIds.
     *
     * @param rail1 as a rail
     * @param rail2 as another rail
     * @param candidateRailIds holds ids of two link points as output 
     * @return true, if the rails are aligned
     */
    private boolean findSharedEndpoints(Rail rail1, Rail rail2, long candidateRailIds[]) {
        if (!isOnSingleMap(rail1) || !isOnSingleMap(rail2)) {
            return false;
        }
        if (!areRailsAligned(rail1, rail2)) {
            return false;
        }
        long lpid1 = -1;
        long lpid2 = -1;
        // Picks the two ends that are not shared. Rails A–B and B–C give A and C.
        if (rail1.getLinkPoint1Id() == rail2.getLinkPoint1Id()) {
            lpid1 = rail1.getLinkPoint2Id();
            lpid2 = rail2.getLinkPoint2Id();
        } else if (rail1.getLinkPoint1Id() == rail2.getLinkPoint2Id()) {
            lpid1 = rail1.getLinkPoint2Id();
            lpid2 = rail2.getLinkPoint1Id();
        } else if (rail1.getLinkPoint2Id() == rail2.getLinkPoint1Id()) {
            lpid1 = rail1.getLinkPoint1Id();
            lpid2 = rail2.getLinkPoint2Id();
        } else if (rail1.getLinkPoint2Id() == rail2.getLinkPoint2Id()) {
            lpid1 = rail1.getLinkPoint1Id();
            lpid2 = rail2.getLinkPoint1Id();
        } else {
            if (logger.isDebugEnabled()) {
                logger.warn("Internal error @ FilteredModelService.improveRails");
            }
        }
        candidateRailIds[0] = lpid1;
        candidateRailIds[1] = lpid2;
        return true;
    }

    /**
     * Returns true, if the two rails are in parallel direction
     * relative to each other.
     * <p>
     * Returns false, if the rails does not share an end point.
     * @param rail1
     * @param rail2
     */
    private boolean areRailsAligned(Rail rail1, Rail rail2) {
        if (!isOnSingleMap(rail1) || !isOnSingleMap(rail2)) {
            return false;
        }
        LinkPoint rp1Begin = (LinkPoint)linkPointsById.get(rail1.getLinkPoint1Id());
        LinkPoint rp1End = (LinkPoint)linkPointsById.get(rail1.getLinkPoint2Id());
        LinkPoint rp2Begin = (LinkPoint)linkPointsById.get(rail2.getLinkPoint1Id());
        LinkPoint rp2End = (LinkPoint)linkPointsById.get(rail2.getLinkPoint2Id());
        
        if (rp1Begin.getMapId() != rp1End.getMapId() || rp2Begin.getMapId() != rp2End.getMapId()) {
            return false;
        }
        
        // The shared end point and the two other end points
        final LinkPoint anchor;
        final LinkPoint end1;
        final LinkPoint end2;
        
        if (rp1Begin.getId() == rp2Begin.getId()) {
            anchor = rp1Begin;
            end1 = rp1End;
            end2 = rp2End;
        } else if (rp1End.getId() == rp2Begin.getId()) {
            anchor = rp1End;
            end1 = rp1Begin;
            end2 = rp2End;
        } else if (rp2End.getId() == rp1End.getId()) {
            anchor = rp2End;
            end1 = rp2Begin;
            end2 = rp1Begin;
        } else if (rp1Begin.getId() == rp2End.getId()) {
            anchor = rp1Begin;
            end1 = rp1End;
            end2 = rp2Begin;
        } else {
            return false;
        }
        final OldFashionedGeometryWorkspace ws = new OldFashionedGeometryWorkspace(this);
        ws.setPoint1(end1.getX(), end1.getY());
        ws.setPoint2(end2.getX(), end2.getY());

        // Perpendicular or end-point distance in pixels, converted with the anchor's map scale.
        double distanceScreenPixels = ws.getEdge().distance(new Point(anchor.getX(), anchor.getY()));
        double distanceMeters = distanceScreenPixels / ((Double)pixelsPerMeterByMap.get(anchor.getMapId())).doubleValue();

        // Aligned if the shared point is close to the edge
        if (distanceMeters < clusterDistanceThreshold) {
            return true;
        }
        return false;
    }

    
    /**
     * Loads map scales from the original model.
     */
    private void loadMapScales() {
        Iterator i = original.allMaps();
        while (i.hasNext()) {
            Map map = (Map)i.next();
            // Every map is stored, including those with scale <= 0. The later filters check the
            // value, not just presence.
            pixelsPerMeterByMap.put(map.getId(), map.getPixelsPerMeter());
        }
    }

    /**
     * Loads link points from the original model. Link points
     * without a map (map id -1) are skipped.
     */
    private void loadLinkPoints() {
        Iterator i = original.allLinkPoints();
        while (i.hasNext()) {
            LinkPoint lp = (LinkPoint)i.next();
            if (!pixelsPerMeterByMap.containsKey(lp.getMapId())) {
                logger.error("LinkPoint " + lp.getId() + " refers to non-existing map, ignoring it");
            }
            // Link points with map id -1 still raise nextLinkPointId, so new ids stay above them.
            if (lp.getId() >= nextLinkPointId) {
                nextLinkPointId = lp.getId() + 1;
            }
            // A link point whose map id is -1 is left out of linkPointsById, so rails touching it
            // are filtered.
            if (lp.getMapId() != -1) {
                linkPointsById.put(lp.getId(), lp);
            }
        }
    }
    

    /**
     * Clusters link points. Link points on the same map whose
     * distance from a cluster center is at most the threshold
     * distance become members of that cluster.
     */
    private void clusterLinkPoints() {
        HashMap clusterByLinkPointId = new HashMap();
        final TreeSet processList = new TreeSet();
        final TreeSet hits = new TreeSet();

        // Every link point starts unprocessed. Each one becomes either an anchor or a member of
        // exactly one cluster.
        for (Iterator i = linkPointsById.entrySet().iterator(); i.hasNext(); ) {
            java.util.Map.Entry mapEntry = (java.util.Map.Entry)i.next();
            processList.add(mapEntry.getKey());
        }

        // Anchors follow HashMap iteration order, so which point becomes the center is not fixed
        // by the ids.
        for (Iterator i = linkPointsById.entrySet().iterator(); i.hasNext(); ) {
            java.util.Map.Entry mapEntry = (java.util.Map.Entry)i.next();
            Long key = (Long)mapEntry.getKey();
            
            // Check if we have seen this link point
            // before, if so ignore it
            if (!processList.contains(key)) {
                continue;
            }
            
            // Mark that we process this link point,
            // a new cluster anchor
            processList.remove(mapEntry.getKey());

            LinkPoint lp1 = (LinkPoint)mapEntry.getValue();
            
            // Compute unprocessed link points that are close 
            // to this link point.
            for (Iterator j = processList.iterator(); j.hasNext(); ) {
                Long key2 = (Long)j.next();
                LinkPoint lp2 = (LinkPoint)linkPointsById.get(key2);
                if (lp1.getMapId() != lp2.getMapId()) {
                    continue;
                }
                Double tmp = (Double)pixelsPerMeterByMap.get(lp1.getMapId());
                if (tmp == null) {
                    logger.warn("No scale for map " + lp1.getMapId() + " using 20 pixels/m for filtering purposes");
                    // A missing scale falls back to 20 px/m, which puts the 0.20 m threshold at 4
                    // px.
                    tmp = new Double(20.0);
                }
                double pixelsPerMeter = tmp.doubleValue();
                double metersBetweenLinkPoints = lp1.distance(lp2) / pixelsPerMeter;
                if (metersBetweenLinkPoints <= clusterDistanceThreshold) {
                    if (logger.isDebugEnabled()) {
                        logger.warn("Link point " + lp2.getId() + 
                                " is clustered to a link point " + 
                                lp1.getId() + ", since their distance in metres is " + 
                                metersBetweenLinkPoints + " which is less than the threshold value " + 
                                clusterDistanceThreshold + "m");
                    }
                    // Collected first and removed afterwards, because processList is being
                    // iterated here.
                    hits.add(lp2.getId()); 
                }
            }
            LinkPointCluster cluster = new LinkPointCluster(this, lp1);
            linkPointClusters.add(cluster);
            clusterByLinkPointId.put(lp1.getId(), cluster);
            
            // Populate the cluster...
            for (Iterator j = hits.iterator(); j.hasNext(); ) {
                Long key2 = (Long)j.next();
                processList.remove(key2);
                if (!cluster.addIfSameMap((LinkPoint)linkPointsById.get(key2))) {
                    if (logger.isDebugEnabled()) {
                        logger.warn("Internal error @ FilteredModelService.filterLinkPoints()");
                    }
                    continue;
                }
                clusterByLinkPointId.put(key2, cluster);
            }
            hits.clear();
        }
        
        // Now that we have the clusters, let us
        // compute the clusterIndex, which may be
        // queried later to point us to correct
        // cluster.
        indexClusterMembers();
    }
    
    /**
     * Fills the clusterIndex with all additional 
     * ids, from center -> center and member -> center
     */
    private void indexClusterMembers() {
        // Cleared first, so a rerun leaves no stale member ids.
        clusterIndex.clear();
        for (Iterator i = linkPointClusters.iterator(); i.hasNext(); ) {
            LinkPointCluster cluster = (LinkPointCluster)i.next();
            // Centers map to themselves, so every clustered id resolves through one lookup.
            clusterIndex.put(cluster.linkPoint.getId(), cluster.linkPoint.getId());
            for (Iterator j = cluster.members.iterator(); j.hasNext(); ) {
                LinkPoint member = (LinkPoint)j.next();
                clusterIndex.put(member.getId(), cluster.linkPoint.getId());
            }
        }
    }
    

    /**
     * Iterates through all rails. Removes such rails that does not point
     * to two existing link points. Modifies rail's length so that it
     * corresponds to the length of real world distance. 
     */
    private void filterRails() {
        Iterator i = original.allRails();
        while (i.hasNext()) {
            Rail rail = (Rail)i.next();
            // Counted before validation, so filtered rails' ids are not reused either.
            if (rail.getId() >= nextRailId) {
                nextRailId = rail.getId() + 1;
            }
            LinkPoint lp1 = (LinkPoint)linkPointsById.get(rail.getLinkPoint1Id());
            LinkPoint lp2 = (LinkPoint)linkPointsById.get(rail.getLinkPoint2Id());
            // A rail is dropped when either end is unknown or both ends are the same object.
            if (lp1 == null || lp2 == null || lp1 == lp2) {
                filteredRails.add(rail);
                continue;
            }
            // Only same-map rails get a recomputed length; a rail spanning two maps keeps its
            // stored length.
            if (lp1.getMapId() == lp2.getMapId()) {
                Double tmp = (Double)pixelsPerMeterByMap.get(lp1.getMapId());
                if (tmp == null) {
                    logger.warn("Rail " + rail.getId() + " refers to unknown map " + lp1.getMapId() + ", ignoring it");
                    filteredRails.add(rail);
                    continue;
                }
                double pixelsPerMeter = tmp.doubleValue();
                if (pixelsPerMeter <= 0) {
                    logger.warn("Rail " + rail.getId() + " is on a map " + lp1.getMapId() + " which has invalid scale " + pixelsPerMeter + ", ignoring it");
                    filteredRails.add(rail);
                    continue;                    
                }
                // Override the length in rail                                
                double railLength = Math.sqrt((lp2.getX() - lp1.getX()) * (lp2.getX() - lp1.getX()) + (lp2.getY() - lp1.getY()) * (lp2.getY() - lp1.getY()));
                railLength = railLength / pixelsPerMeter;
                // Coincident end points on one map give exactly zero, and such a rail is dropped.
                if (railLength == 0.0) {
                    logger.warn("Rail " + rail.getId() + " length is zero, ignoring it");
                    filteredRails.add(rail);
                    continue;
                }
                if (rail.getLength() / rail.getPartLength() > maxRailLengthRatio) {
                    double maxLength = rail.getLength() / maxRailLengthRatio;
                    if (maxLength >= 326.67) {
                        maxLength = 326.67;
                    }
                    rail = new Rail(rail.getId(), rail.getLinkPoint1Id(), rail.getLinkPoint2Id(), railLength, rail.getWidth(), maxLength);
                } else {
                    rail = new Rail(rail.getId(), rail.getLinkPoint1Id(), rail.getLinkPoint2Id(), railLength, rail.getWidth(), rail.getPartLength());                        
                }
            }
            rails.add(rail);
        }
    }

    /**
     * populates the filteredZones with all zones that are invalid and 
     * populates the excludedZoneIds as well.
     */
    private void filterZones() {
        Iterator i = original.allZones();
        while (i.hasNext()) {
            Zone zone = (Zone)i.next();
            Double tmp = (Double)pixelsPerMeterByMap.get(zone.getMapId());
            if (tmp == null) {
                logger.warn("Zone " + zone.getId() + " refers to unknown map " + zone.getMapId() + ", ignoring it");
                filteredZones.add(zone);
                continue;
            }
            double pixelsPerMeter = tmp.doubleValue();
            if (pixelsPerMeter <= 0) {
                logger.warn("Zone " + zone.getId() + " is on a map " + zone.getMapId() + " which has invalid scale " + pixelsPerMeter + ", ignoring it");
                filteredZones.add(zone);
                continue;                    
            }
            com.sellenia.modelservice.Point[] polygon = zone.getPolygon();
            // An empty polygon is dropped; a single point fails the width test below.
            if (polygon.length == 0) {
                logger.warn("Zone " + zone.getId() + " has no polygon, ignoring it");
                filteredZones.add(zone);
                continue;
            }            
            double minX = polygon[0].getX(), minY = polygon[0].getY(), maxX = polygon[0].getX(), maxY = polygon[0].getY();
            for (int j=1; j<polygon.length; j++) {
                double x = polygon[j].getX(), y = polygon[j].getY(); 
                minX = Math.min(minX, x);
                minY = Math.min(minY, y);
                maxX = Math.max(maxX, x);
                maxY = Math.max(maxY, y);
            }
            // A zero-width or zero-height bounding box is rejected, since its metre area would be
            // zero.
            if (minX >= maxX || minY >= maxY) {
                logger.warn("Zone " + zone.getId() + " width=" + (maxX - minX) + " height=" + (maxY - minY) + ", ignoring it");
                filteredZones.add(zone);
                continue;
            }
            double pixelsPerMeterTmp = ((Double)pixelsPerMeterByMap.get(zone.getMapId())).doubleValue();
            // Bounding-box area in square metres. A box of 200 by 100 px at 20 px/m is 10 m by 5
            // m, which is 50 m².
            double area = (maxX - minX) / pixelsPerMeterTmp * ((maxY - minY) / pixelsPerMeterTmp);
            // When area over part area exceeds maxZoneArea, the zone is rebuilt with
            // area/maxZoneArea as its last argument. For example, 50 m² with part area 0.004 gives
            // a ratio of 12500, so the value is 0.005.
            if (area / zone.getPartArea() > maxZoneArea) {
                area = area / maxZoneArea;
                zone = new Zone(zone.getId(), zone.getMapId(), zone.getPolygon(), area);
            }
            zones.add(zone);
        }
        // Filled only after every zone is classified; filterZoneLinks relies on this set.
        for (Iterator j = filteredZones.iterator(); j.hasNext(); ) {
            Zone zone = (Zone)j.next();
            excludedZoneIds.add(zone.getId());
        }
    }
    
    /**
     * Reads and filters zone links.
     */
    public void filterZoneLinks() {
        // Appends to zoneLinks, so each call adds the surviving links again.
        Iterator i = original.allZoneLinks();
        while (i.hasNext()) {
            ZoneLink link = (ZoneLink)i.next();
            if (excludedZoneIds.contains(link.getZoneId())) {
                // Ignore, such that zone link is never returned
                continue;
            }
            zoneLinks.add(link);
        }
    }

    /* (non-Javadoc)
     * @see com.sellenia.modelservice.ModelService#allRails()
     */
    public Iterator allRails() {
        // A fresh RailFilter is made on every call, over rails including generated ones, with the
        // current cluster index and consumed ids.
        return new RailFilter(rails.iterator(), clusterIndex, consumedRailIds);
    }


    /* (non-Javadoc)
     * @see com.sellenia.modelservice.ModelService#allZones()
     */
    public Iterator allZones() {
        return zones.iterator();
    }
    
    /* (non-Javadoc)
     * @see com.sellenia.modelservice.ModelService#allLinkPoints()
     */
    public Iterator allLinkPoints() {
        Iterator linkPointIterator = linkPointClusters.iterator();
        return new LinkPointIterator(this, linkPointIterator);
    }
    
    /* (non-Javadoc)
     * @see com.sellenia.modelservice.ModelService#allZoneLinks()
     */
    public Iterator allZoneLinks() {
        Iterator zoneLinkIterator = zoneLinks.iterator();
        return new FilteredZoneLinkIterator(this, zoneLinkIterator);
    }
    
    /* (non-Javadoc)
     * @see com.sellenia.modelservice.ModelService#allSignalStrengthMeasurements()
     */
    public Iterator allSignalStrengthMeasurements() {
        // Measurements are filtered against the original service's access point properties, not
        // the replaced list.
        return new SignalStrengthFilter(original.allSignalStrengthMeasurements(), 
                original.allWlanAccessPointProperties());
    }
    
    
    /**
     * Fetches and returns active LogicalSignalSourceIdSet.
     */
    public Set getActiveLogicalSignalSourceIdSet() {
        return original.getActiveLogicalSignalSourceIdSet();
    }
         
        
    /* (non-Javadoc)
     * @see com.sellenia.modelservice.ModelService#allSignalSourceAssociations()
     */
    public Iterator allSignalSourceAssociations() {
        return original.allSignalSourceAssociations();
    }


    /* (non-Javadoc)
     * @see com.sellenia.modelservice.ModelService#getSurveyMeasurementServiceSubset(java.util.Set)
     */
    public SurveyMeasurementService getSurveyMeasurementServiceSubset(Set scanningIds) {
        return new FilteredSurveyMeasurementServiceSubset(original.getSurveyMeasurementServiceSubset(scanningIds), this, recomputeStatistics);
    }


    /* (non-Javadoc)
     * @see com.sellenia.modelservice.ModelService#allLogicalSignalSourceStatistics()
     */
    public Iterator allLogicalSignalSourceStatistics() {
        // ignoreSignalStatistics overrides everything, including recomputation.
        if (ignoreSignalStatistics) {
            return new EmptyIterator();
        }
        Iterator ret = null;
        // Recomputes when asked, or when the original has no statistics at all; otherwise the
        // original statistics pass through.
        if (recomputeStatistics || !super.allLogicalSignalSourceStatistics().hasNext()) {
            ret = new WrappedSignalStatisticsIterator(allScannings(), allSignalStrengthMeasurements(), PositioningSystemFactory.createSignalStatisticsBuilder());
        } else {
            ret = super.allLogicalSignalSourceStatistics();
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see com.sellenia.modelservice.ModelService#allPhysicalSignalSourceStatistics()
     */
    public Iterator allPhysicalSignalSourceStatistics() {
    	if (ignoreSignalStatistics) {
    		return new EmptyIterator();
    	}
    	Iterator ret = super.allPhysicalSignalSourceStatistics();
    	// Physical statistics are derived from allLogicalSignalSourceStatistics, so they follow
    	// the same recompute rules.
    	if (ret == null || !ret.hasNext() || recomputeStatistics) {
    		ret = new PhysicalSignalSourceStatisticsIterator(allLogicalSignalSourceStatistics(), 
    				allSignalSourceAssociations(),
					this.getActiveLogicalSignalSourceIdSet());
    	}
    	return ret;
    }

    /**
     * Returns the cluster index (link point id -> cluster center id)
     * of the given service.
     */
    public static HashMap getClusterIndex(FilteredModelService service) {
        // Returns the live map, not a copy; changes to it affect allRails.
        return service.clusterIndex;
    }

}
