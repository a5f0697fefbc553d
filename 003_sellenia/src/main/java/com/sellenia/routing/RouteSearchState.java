/*
 * Holds the criteria of one target search, set through the setters, and the records of targets
 * found so far. addTargets appends one PointRecord per target id and tells the caller to stop once
 * maxResults records exist. isTargetsFound and forEachFoundTarget then read those records in
 * insertion order. reset(true) restores default criteria and drops results, while reset(false)
 * drops only the results, so a search can be rerun with the same criteria.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.model.derivative.route.find.FoundTargetOper;
import com.sellenia.positioning.model.derivative.route.find.SortWorkspace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RouteSearchState implements SortWorkspace {

    protected double maxDistance;
    protected List includedFloors;
    protected MapPoint source;
    protected Map targets;
    /**
     * This is 0 on a new instance until setMaxResults or reset(true) sets it, and reset(true) sets
     * Integer.MAX_VALUE. While it is 0, the first addTargets call returns false after storing one
     * record.
     */
    protected int maxResults;
    protected RouteStore context;

    private final List results = new ArrayList();

    public RouteSearchState(RouteStore context) {
        this.context = context;
    }

    /**
     * The criteria collections are cleared in place. The setters store the caller's references, so
     * this empties the caller's own list and map.
     */
    @Override
    public void reset(boolean resetCriteria) {
        if (resetCriteria) {
            maxDistance = Double.NaN;
            if (includedFloors != null)
                includedFloors.clear();
            source = null;
            if (targets != null)
                targets.clear();
            maxResults = Integer.MAX_VALUE;
        }
        results.clear();
    }

    public void setMaxDistance(double maxDistanceMeters) {
        this.maxDistance = maxDistanceMeters;
    }

    public void setIncludedFloors(List floorIds) {
        this.includedFloors = floorIds;
    }

    public void setSource(MapPoint source) {
        this.source = source;
    }

    public void setTargets(Map targetId_LocationMap) {
        this.targets = targetId_LocationMap;
    }

    public void setMaxResults(int maxNumberOfResults) {
        this.maxResults = maxNumberOfResults;
    }

    /**
     * Target keys and floor ids must be Long, and target values must be MapPoint, because toArray
     * into typed arrays fails otherwise.
     */
    @Override
    public String toString() {
        StringBuffer message = new StringBuffer();
        message.append("Source location: " + source + "\n\r");

        if (targets != null)
            message.append(
                "Target IDs:"
                    + Arrays.toString(targets.keySet().toArray(new Long[targets.size()]))
                    + "\n\r");
        if (targets != null && !targets.isEmpty())
            message.append(
                "Target locations:"
                    + Arrays.toString(targets.values().toArray(new MapPoint[targets.size()]))
                    + "\n\r");

        if (includedFloors != null && !includedFloors.isEmpty())
            message.append(
                "Included floor ids:"
                    + Arrays.toString(includedFloors.toArray(new Long[includedFloors.size()]))
                    + "\n\r");
        else
            message.append("Including all floors to search\n\r");
        message.append("maxNumberOfResults:" + maxResults + "\n\r");
        message.append("maxDistanceMeters:" + maxDistance + "\n\r");
        return message.toString();
    }

    /*
     * Records the found point for each target id. Returns false once
     * maxResults has been reached.
     */

    public boolean addTargets(MapPoint point, long linkPointId, List targetIds, double distanceFromSource) {

        // Stops partway through the list once full. With maxResults 3, two stored records and ids
        // [a, b], a is stored, the size reaches 3, and false is returned before b is recorded. An
        // empty id list adds nothing and returns true.
        for (Iterator iterator = targetIds.iterator(); iterator.hasNext();) {

            Long id = (Long) iterator.next();
            PointRecord record = new PointRecord(id, // zone id
                    distanceFromSource, point, linkPointId);
            results.add(record);

            // Early return: do we have enough results already?
            if (results.size() >= maxResults) {
                return false;
            }

        }
        return true; // Continue normal processing.
    }

    @Override
    public boolean isTargetsFound() {
        return !results.isEmpty();
    }

    @Override
    public void forEachFoundTarget(FoundTargetOper oper) {
        // Records are passed in insertion order and none are removed, so calling this twice
        // repeats them.
        for (Iterator<PointRecord> iterator = results.iterator(); iterator.hasNext();) {
            PointRecord record = iterator.next();
            oper.oper(record.zoneId, record.point, record.linkPointId, record.distance);
        }
    }

    public String describeResults() {
        StringBuffer buffer = new StringBuffer();
        for (Iterator<PointRecord> iterator = results.iterator(); iterator.hasNext();) {
            PointRecord record = iterator.next();
            buffer.append("Target:" + record.zoneId + " location:" + record.point + " contextId:"
                    + record.linkPointId + " distance:" + record.distance + "\n\r");
        }
        return buffer.toString();
    }

    /**
     * Same as reset(true): criteria return to their defaults and results are dropped.
     */
    public void clearState() {
        reset(true);
    }

}
