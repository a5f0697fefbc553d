package com.sellenia.routing;

import com.sellenia.geometry.Edge;
import com.sellenia.geometry.Point;
import com.sellenia.modelservice.MapPoint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Resolves map points to positions on rails.
 */
public class RailLocationResolver implements LocationResolver {

    // Fields --------------------------------------------------------

    boolean strictMode = false;

    /**
     * Defines depth of Rail search when off the rail.
     */
    int searchDepth = 2; 

    /**
     * Minimum distance threshold for matching a rail.
     */
    double threshold = 0.5; 

    /**
     * Rails grouped by map id for quick retrieval at run-time.
     */
    HashMap pointsByMap;
    /**
     * nodeIdByPoint maps a location or segment key to a rail id in railsById. scaleByMap maps a
     * map id to its MapDescriptor. Both must be set before resolve.
     */
    HashMap nodeIdByPoint;
    HashMap scaleByMap;
    HashMap railsById;

    // Usage stats
    public int pointLookups = 0;
    public int segmentChecks = 0;

    private static final Logger logger = Logger.getLogger("com.sellenia.topology.solver");

    // Constructors --------------------------------------------------

    public RailLocationResolver() {
        // Only pointsByMap is created here. The other maps come from load and setNodeIds.
        pointsByMap = new HashMap();
    }

    public void setNodeIds(HashMap ids) {
        nodeIdByPoint = ids;
    }

    // Methods -------------------------------------------------------

    public void load(HashMap scaleByMap, HashMap railsById) {
        LinkedList list;

        this.scaleByMap = scaleByMap;
        this.railsById = railsById;
        // Each call appends to pointsByMap rather than rebuilding it.
        for (Iterator i=railsById.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry) i.next();
            NodeStore node = (NodeStore) entry.getValue();
            // Insert entry in current map list
            list = (LinkedList) pointsByMap.get(node.getCenter().getMapId());
            if (list == null) {
                list = new LinkedList();
                pointsByMap.put(node.getCenter().getMapId(), list);
            }
            list.add(node);

            // Duplicate under origin map (for layer crossing rails)
            if (node.getOrigin().getMapId() != node.getCenter().getMapId()) {
                list = (LinkedList) pointsByMap.get(node.getOrigin().getMapId());
                if (list == null) {
                    list = new LinkedList();
                    pointsByMap.put(node.getOrigin().getMapId(), list);
                }
                list.add(node);
            }
        }
    }

    @Override
    public RailLocation2 resolve(MapPoint mapPoint, ModelProvider context) {
        NodeStore rail;
        RailMatch match;
        // The context must be a BoundedRecentList, or the cast throws.
        BoundedRecentList proxy = (BoundedRecentList) context;

        // Attempt to identify - by walking ...
        RailMatch findings = new RailMatch();
        Iterator i = proxy.iterator();
        // Tries each context node with its neighbour search and stops at the first match. The
        // map-wide scan runs only if none of them matches.
        for (match=null; (match == null) && i.hasNext(); 
            match = searchRail((NodeStore)i.next(), mapPoint, searchDepth, findings)) {}

        // ... by search
        if (match == null) {
            match = searchMapRails(mapPoint, findings);
        }

        // Prepare data object for return
        if (match != null) {
            // The matched segment is the key that leads back to the rail, through nodeIdByPoint
            // and then railsById.
            rail = (NodeStore) railsById.get(nodeIdByPoint.get(match.getSegment()));
            proxy.add(rail);
            proxy.setValue(match.getDistance());
            // On-rail uses only the weight/200 limit, without the global threshold floor. With
            // weight 40 the limit is 0.2, so a distance of 0.3 matches under threshold 0.5 yet is
            // reported off the rail.
            proxy.setFlag((match.getDistance()*200) < rail.getTail());
            return new RailLocation2(match.getSegment(), match.getPosition());
        }

        // No match found
        return null;
    }

    /**
     * Determines distance to the rail segment and records the matched
     * position in <B><I>findings</I></B>.
     * 
     * @return distance to the nearest point on the rail, or
     * <B>Double.NaN</B> if the point is unrelated to the rail.
     */
    private double distanceToSegment (MapPoint mapPoint, NodeStore actualRail, 
            RailMatch findings) {
        Point g1, g2, g3;
        double ratio;
        MapPoint p1, p2;

        p1 = actualRail.getCenter();
        p2 = actualRail.getOrigin();
        // NaN means "no relation" to this rail. Callers must test it with isNaN, because every
        // comparison with NaN is false.
        if ((p1 == null) || (p2 == null) || (mapPoint == null)) {
            return Double.NaN;
        }
        if ((mapPoint.getMapId() != p1.getMapId()) && 
                (mapPoint.getMapId() != p2.getMapId())) {
            return Double.NaN;  // point unrelated to rail
        }
        else if ((mapPoint.getMapId() == p1.getMapId()) && 
                (p1.getMapId() != p2.getMapId())) {
            // The point lies on the center's map of a map-crossing rail, so it is placed at
            // position 0, measured straight to the center.
            findings.set(0, actualRail.getSize());
            return PointUtils.distance(mapPoint, p1);
        }
        else if ((mapPoint.getMapId() == p2.getMapId()) && 
                (p1.getMapId() != p2.getMapId())) {
            // The point lies on the origin's map of a map-crossing rail, so it is placed at the
            // last position, getCount.
            findings.set(actualRail.getCount(), actualRail.getSize());
            return PointUtils.distance(mapPoint, p2);
        }
        else {
            // Convert into math library objects, then search
            g1 = PointUtils.toGeometry(p1);
            g2 = PointUtils.toGeometry(p2);
            Edge segment = new Edge(g1, g2);
            g3 = PointUtils.toGeometry(mapPoint);
            Point foundAt = segment.nearestPoint(g3);
            ratio = relativePosition(g1, g2, foundAt);
            // Position is the fraction along the rail times getCount, truncated. With ratio 0.6
            // and count 5 the position is 3. A NaN ratio casts to 0.
            findings.set((int) (ratio*actualRail.getCount()), 
                    actualRail.getSize());
            // The center's map must have an entry in scaleByMap. The distance is divided by that
            // map's scale.
            return foundAt.distance(g3) / ((MapDescriptor) scaleByMap.get(p1.getMapId())).getScale();
        }
    }

    /**
     * ASSUMES: all points are in same 'plane'
     */
    private double relativePosition (Point start, Point end, Point between) {
        double fullDist, toDist, ratio;

        fullDist = start.distance(end);
        toDist = start.distance(between);
        // A zero-length rail gives 0/0, which is NaN.
        ratio = toDist / fullDist;
        // Values within 1e-8 of 1 are snapped to exactly 1. For example, 1.000000005 becomes 1.0.
        if (Math.abs(ratio-1.0) <= 0.00000001) {
            ratio = 1.0;  // Guard against alignment "sliver"
        }
        if ((ratio > 1.0) && logger.isDebugEnabled()) {
            // DIAGNOSTIC: warn of INTERNAL ERROR
            logger.debug("Internal error @ RailLocationResolver.relativePosition(Point,Point,Point)");
            logger.debug("dist(start,end)=" + fullDist + " , dist(start,between)=" +
                    toDist + " proportion=" + ratio);
            return Double.NaN;
        }
        return ratio;
    }

    /**
     * Matches the point against the given rail, then against its
     * neighbours up to the given depth.
     */
    private RailMatch searchRail (NodeStore actualRail, MapPoint mapPoint, int levels, RailMatch findings) {
        double dist, threshold;
        int closestAt = -1;
        
        // Counts calls to searchRail, not individual distance checks.
        segmentChecks++;
        
        dist = distanceToSegment(mapPoint, actualRail, findings);
        // The per-rail limit is weight/200, and the larger of it and the global threshold applies.
        // With weight 300 the limit is 1.5. A NaN distance fails the test and falls through to the
        // neighbour search.
        threshold = actualRail.getTail()/200;

        // 1st test: matched on rail
        if (dist <= Math.max(this.threshold, threshold)) {
            // Between search & find, check adjacent nodes.
            int findingsPosition = findings.getPosition();

            // The segment and position are read before refineAlongRail overwrites findings.
            return refineAlongRail(mapPoint, findings.getSegment(), findingsPosition, dist, findings);
        }

        // 2nd test: close on adjacent
        else {
            // The TreeSet drops rails reached along several paths and fixes the order in which
            // candidates are tried. NodeStore must therefore be Comparable.
            TreeSet rails = new TreeSet();
            collectNeighbours(levels, actualRail, rails);

            // Do the search
            for (Iterator i=rails.iterator(); i.hasNext(); ) {
                Object bit = i.next();

                if (!(bit instanceof NodeStore)) {
                    continue;
                }

                NodeStore nextRail = (NodeStore) bit;
                dist = distanceToSegment (mapPoint, nextRail, findings);
                threshold = nextRail.getTail()/200;
                // The first neighbour within its limit wins, in set order, which is not
                // necessarily the nearest one.
                if (!Double.isNaN(dist) && (dist < Math.max(this.threshold, threshold))) {
                    // Between search & find, check adjacent nodes.
                    int findingsPosition = findings.getPosition();
                    return refineAlongRail(mapPoint, findings.getSegment(), findingsPosition, dist, findings);
                }
            }
        }

        return null;
    }

    /**
     * Accumulates at specified depth, recursing along the way.
     */
    private void collectNeighbours(int levels, NodeStore actualRail, TreeSet rails)
    {
      // Depth 2 collects the neighbours and their neighbours. The starting rail can come back
      // among them.
      if (levels == 0) {
        return;
      }

      // Collect candidates
      Direction allDirections[] = Direction.copyValues();
      for (int d=0; d<allDirections.length; d++) {
        Direction direction = allDirections[d];
        Move moves[] = actualRail.getSlotsFor(direction);
        for (int m=0; m<moves.length; m++) {
          // The move's distance field is used as the key into nodeIdByPoint.
          int locationId = moves[m].distance;
          // Every neighbour location must have an entry, or unboxing the missing Long throws.
          long railId = ((Long) nodeIdByPoint.get(locationId)).longValue();
          NodeStore nextRail = (NodeStore) railsById.get(railId);
          rails.add(nextRail);
          collectNeighbours(levels-1, nextRail, rails);
        }
      }
    }

    /**
     * Searches all rails on the point's map.
     */
    private RailMatch searchMapRails(MapPoint mapPoint, RailMatch findings) {
        double closestDist = Double.NaN;
        int closestAt;
        double dist, threshold;
        int depth=0;
        NodeStore bestRail, actualRail;

        pointLookups++;
        // The lookup is counted even when the point is null.
        if (mapPoint == null) return null;

        LinkedList list = (LinkedList) pointsByMap.get(mapPoint.getMapId());
        if (list == null) {   
            return null;
        }
        Iterator i = list.iterator();
        /* Keep track of best */ 
        closestAt = -1;
        closestDist = Double.NaN;
        bestRail = null;

        // Iterate over all nodes on the map
        while (i.hasNext()) {
            depth++;

            actualRail = (NodeStore) i.next();
            dist = distanceToSegment(mapPoint, actualRail, findings);
            // Rails unrelated to the point's map are skipped.
            if (Double.isNaN(dist)) continue;
            // The first related rail always becomes best, because closestDist starts as NaN and
            // any comparison with it is false.
            if ((bestRail == null) || (dist < closestDist)) {
                closestDist = dist;
                closestAt = findings.getPosition();
                bestRail = actualRail;

                // Within threshold?
                threshold = actualRail.getTail()/200;
                // The limit is checked only when a new best is found, and the scan returns at the
                // first rail within it.
                if (dist < Math.max(this.threshold, threshold)) {
                    // getSize is the value distanceToSegment stores as the segment, so
                    // refineAlongRail can look the rail up again.
                    return refineAlongRail(mapPoint, actualRail.getSize(), closestAt, dist, findings);
                }
            }
        }

        if (bestRail == null) {
            return null;
        }
        // When no rail is within its limit, the nearest related rail is still returned. resolve
        // therefore gets a match whenever the map has any rail.
        return new RailMatch (closestAt, bestRail.getSize(), closestDist);
    }

    /**
     * Checks the rails adjacent to the matched segment, backward first,
     * for a closer match.
     */
    private RailMatch refineAlongRail(MapPoint mapPoint, int actualSegmentSize, int closestAt, double closestDist, 
            RailMatch findings) {
        // The segment key is resolved back to a rail in the same way as in resolve.
        NodeStore actualRail = (NodeStore) railsById.get(nodeIdByPoint.get(actualSegmentSize));
        // Backward neighbours are checked before forward ones. A later candidate replaces the
        // current one only if strictly closer, so ties keep the earlier one.
        for (int s=0; s<=1; s++) {
            Direction neighbourDirection = (s==0)
            ? Direction.BACKWARD  // start
            : Direction.FORWARD;  // end
            Move moves[] = actualRail.getSlotsFor(neighbourDirection);
            for (int m=0; m<moves.length; m++) {
                int roadNodeIndex = moves[m].distance;
                NodeStore adjacentRail = (NodeStore) railsById.get(nodeIdByPoint.get(roadNodeIndex));
                
                double adjustedDist = distanceToSegment(mapPoint, adjacentRail, findings);
                // A NaN distance is never smaller, so unrelated rails are ignored. findings
                // changes on every check, so segment and position are captured at once.
                if (adjustedDist < closestDist) {
                    actualSegmentSize = findings.getSegment();
                    closestAt = findings.getPosition();
                    closestDist = adjustedDist;
                }
            }
        }

        // Always returns a match. Without an improvement it carries the segment, position and
        // distance passed in.
        return new RailMatch(closestAt, actualSegmentSize, closestDist);
    }

    @Override
    public ModelProvider getContext() {
      // Each call returns a new provider, so state set on it by resolve is not shared between
      // contexts.
      BoundedRecentList result = new BoundedRecentList(2);

      return result;
    }
}
