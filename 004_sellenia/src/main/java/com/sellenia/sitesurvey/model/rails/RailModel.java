/*
 * Declares one facade for a rail network made of rail points, rail segments joining them, open
 * spaces, and links that tie a rail point to an open space. It covers adding, removing and
 * counting each kind, splitting segments, nearest-element and intersection queries, map-scoped
 * cleanup and listener registration per element kind. The four getters at the end expose the
 * backing repositories, and several of those repositories' query methods share signatures declared
 * here.
 */
package com.sellenia.sitesurvey.model.rails;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.commons.geometry.Rectangle;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpaceSegment;
import com.sellenia.sitesurvey.model.rails.openspace.RailPointOpenSpaceLink;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.repository.RepositoryListener;

import java.util.Iterator;
import java.util.List;

public interface RailModel {

    public abstract OpenSpace getOpenSpace(ID id);

    public abstract Iterator<OpenSpace> findAllOpenSpaces();

    public abstract RailPoint getRailPoint(ID id);

    public abstract Iterator<RailPoint> findAllRailPoints();

    public abstract void addOpenSpace(OpenSpace space);

    /**
     * A segment can be added from its two end points or as a ready RailSegment;
     * RailSegmentRepository.containsRailSegment(p1, p2) is the existence check by end points.
     */
    public abstract void addRailSegment(RailPoint p1, RailPoint p2);

    public abstract void addRailSegment(RailSegment segment);

    public abstract void link(RailPoint railPoint, OpenSpace openSpace);

    public abstract void unlink(RailPoint railPoint, OpenSpace openSpace);

    public abstract void addLink(RailPointOpenSpaceLink link);

    public abstract void removeLink(RailPointOpenSpaceLink link);

    /**
     * The cut can be given as an existing rail point or as a position, and both forms return a
     * RailPoint.
     */
    public abstract RailPoint split(RailSegment segment, RailPoint cutAt);

    public abstract RailPoint split(RailSegment segment, Position cutAt);

    public abstract void removeRailSegment(RailSegment segment);

    public abstract void removeOnlyRailSegment(RailSegment segment);

    public abstract boolean containsRailPoint(RailPoint railPoint);

    public abstract boolean containsOpenSpace(OpenSpace space);

    public abstract boolean containsRailSegment(RailSegment segment);

    public abstract void addRailPoint(RailPoint railPoint);

    public abstract void removeRailPoint(RailPoint railPoint);

    public abstract void removeOpenSpaceAndLinks(OpenSpace space);

    public abstract void removeOpenSpace(OpenSpace space);

    public abstract Iterator<RailSegment> findAllRailSegments();

    public abstract int getRailPointCount();

    public abstract int getRailSegmentCount();

    public abstract int getOpenSpaceCount();

    /**
     * RailPointRepository.findNearestRailPoint(position, radius) has this shape and returns null
     * when the nearest point is farther than the radius.
     */
    public abstract RailPoint findNearestRailPoint(Position refPosition, double upTo);

    public abstract RailPoint findNearestRailPoint(Position refPosition);

    /**
     * RailSegmentRepository.findNearestRailSegment considers only segments that are on the
     * position's map and are not flagged as between maps.
     */
    public abstract RailSegment findNearestRailSegment(Position refPosition);

    public abstract void clear();

    public abstract boolean containsRailSegment(RailPoint p1, RailPoint p2);

    public abstract Iterator<RailSegment> findRailSegmentsByRailPoint(RailPoint railPoint);

    public abstract Iterator<RailPoint> findRailPointsLinkedTo(OpenSpace space);

    public abstract Iterator<RailPoint> findAdjacentRailPoints(RailPoint railPoint);

    /**
     * RailSegmentRepository.findIntersections returns an empty iterator when the two positions are
     * on different maps.
     */
    public abstract Iterator<Position> findInterSections(Position p1, Position p2);

    public abstract Iterator<RailPoint> findAllRailPoints(Specification<RailPoint> specification);

    public abstract Iterator<RailPointOpenSpaceLink> findAllLinks();

    public abstract Iterator<OpenSpaceSegment> findAllOpenSpaceSegments();

    /**
     * OpenSpaceRepository's version compares only segments on the position's map.
     */
    public abstract OpenSpaceSegment findNearestOpenSpaceSegment(Position position);

    public abstract boolean isLinkedToOpenSpace(RailPoint railPoint);

    public abstract Iterator<RailPointOpenSpaceLink> findLinksByOpenSpace(OpenSpace space);

    /**
     * RailPointOpenSpaceLinkRepository.findLinkByRailPoint returns the first link that names the
     * point in iteration order, or null when no link does.
     */
    public abstract RailPointOpenSpaceLink findLinkByRailPoint(RailPoint railPoint);

    public boolean canLink(OpenSpace openSpace, RailPoint railPoint);

    public Iterator<OpenSpace> findAllOpenSpaces(Specification<OpenSpace> openSpaceSpecification);

    public Iterator<RailSegment> findAllRailSegments(Specification<RailSegment> railSegmentSpecification);

    public Rectangle<Double> calculateTopologicalBounds(Map map);

    public void removeOrphanRailPoints();

    public List<RailPoint> findRailPointsOnSegement(RailSegment railSegment);

    public void addUpdateListener(UpdateListener updateListener);

    /**
     * RailPointRepository's version keeps only points that the map includes and that lie strictly
     * inside the segment, so points at the segment's ends are left out.
     */
    public List<RailPoint> findRailPointsOnSegmentExcludingEndPoints(Map map, LineSegment lineSegment);

    public boolean isOrphan(RailPoint railPoint);

    public boolean hasRailsOnMap(Map map);

    /**
     * There is one listener registration per repository kind: links, open spaces, rail segments
     * and rail points.
     */
    public void addRailPointOpenSpaceLinkRepositoryListener(RepositoryListener<RailPointOpenSpaceLink> repositoryListener);

    public void addOpenSpaceRepositoryListener(RepositoryListener<OpenSpace> repositoryListener);

    public void addRailSegmentRepositoryListener(RepositoryListener<RailSegment> repositoryListener);

    public void addRailPointRepositoryListener(RepositoryListener<RailPoint> repositoryListener);

    public void deleteElementsOnMap(Map map);

    /**
     * In RailPointOpenSpaceLinkRepository this projects the rail point of each link to the given
     * open space onto its nearest segment.
     */
    public void linkRailPointsToNearestSegment(OpenSpace openSpace);

    /**
     * Each getter returns the repository for one element kind.
     */
    public RailPointOpenSpaceLinkRepository getRailPointOpenSpaceLinkRepository();

    public OpenSpaceRepository getOpenSpaceRepository();

    public RailSegmentRepository getRailSegmentRepository();

    public RailPointRepository getRailPointRepository();

}
