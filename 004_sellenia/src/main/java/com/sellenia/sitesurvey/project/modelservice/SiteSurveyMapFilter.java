/*
 * Limits model-service data to one visible map plus a set of neighbouring maps. acceptedMaps
 * reports the visible map together with all neighbours, but open spaces and rail points are
 * accepted only when their map id equals the visible map's id, so neighbours widen the map set
 * without widening those two checks. Equality and hashing use both the visible map and the
 * neighbour set, which is stored as passed rather than copied.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.Zone;
import com.sellenia.survey.model.map.Map;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * EsxModelService specific implementation for MapFilter interface.
 */
public class SiteSurveyMapFilter implements MapFilter {

    private final Map visibleMap;
    private final Set<Map> neighbours;

    public static SiteSurveyMapFilter create(Map visibleMap, Set<Map> neighbours) {
        return new SiteSurveyMapFilter(visibleMap, neighbours);
    }

    public SiteSurveyMapFilter(Map visibleMap, Set<Map> neighbours) {
        this.visibleMap = visibleMap;
        this.neighbours = neighbours;
    }

    @Override
    public Set<Map> acceptedMaps() {
        // A new set is built on each call, and as a HashSet it holds the visible map only once
        // even if it is also listed among the neighbours.
        HashSet<Map> maps = new HashSet<Map>();
        maps.add(visibleMap);
        maps.addAll(neighbours);
        return maps;
    }

    private boolean acceptsMapId(long mapId) {
        // Compares long ids: with a visible map id of 7, a zone on map 7 is accepted and a zone on
        // a neighbouring map 8 is not.
        return visibleMap.getId().toLong() == mapId;
    }

    @Override
    public boolean acceptsOpenSpace(Zone zone) {
        return acceptsMapId(zone.getMapId());
    }

    @Override
    public boolean acceptsRailPoint(LinkPoint point) {
        return acceptsMapId(point.getMapId());
    }

    @Override
    public String toString() {
        // Working on a copy lets the visible map be left out of the printed neighbour list without
        // changing the stored set.
        Set<Map> copyOfNeighbours = new HashSet<Map>(neighbours);
        copyOfNeighbours.remove(visibleMap);
        StringBuilder sb = new StringBuilder();
        sb.append("[");

        for (Iterator<Map> iterator = copyOfNeighbours.iterator(); iterator.hasNext();) {
            Map next = iterator.next();
            sb.append(next.getName());
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");

        return String.format("%s<visibleMap: %s, neighbours: %s>",
            SiteSurveyMapFilter.class.getSimpleName(),
            visibleMap.getName(),
            sb.toString());
    }

    public int hashCode() {
        // XOR of the two field hashes, consistent with equals, which compares the same two fields.
        return visibleMap.hashCode() ^ neighbours.hashCode();
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so an instance of a subclass never equals a SiteSurveyMapFilter.
        if (obj.getClass() != getClass()) {
            return false;
        }
        SiteSurveyMapFilter that = (SiteSurveyMapFilter) obj;
        return that.visibleMap.equals(this.visibleMap) && that.neighbours.equals(this.neighbours);
    }
}
