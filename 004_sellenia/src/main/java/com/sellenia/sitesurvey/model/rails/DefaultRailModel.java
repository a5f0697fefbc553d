/*
 * Holds a rail network in four repositories: rail points, rail segments between two points, open
 * spaces, and links that tie a rail point to an open space. Most public methods delegate straight
 * to one repository. Those that touch several keep the graph consistent: adding a segment first
 * adds its endpoints, removing a point cascades to its links and segments, and removing a segment
 * drops endpoints left without segments. Listeners are attached to the repositories themselves,
 * and addUpdateListener fans one UpdateListener out to all four.
 */
package com.sellenia.sitesurvey.model.rails;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.commons.geometry.Rectangle;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpaceByMapSpecification;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpaceSegment;
import com.sellenia.sitesurvey.model.rails.openspace.RailPointOpenSpaceLink;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.repository.DefaultIdManager;
import com.sellenia.survey.repository.IdManager;
import com.sellenia.survey.repository.RepositoryListener;
import com.sellenia.survey.repository.RepositoryListenerToUpdateListenerAdapter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class DefaultRailModel implements RailModel {
    
    /**
     * The four repositories are created in the constructor and never replaced. The getters at the
     * end hand out these same instances, so changes made through them bypass the cascades in this
     * class.
     */
    private final RailPointRepository railPointRepository;
    private final RailSegmentRepository railSegmentRepository;
    private final OpenSpaceRepository openSpaceRepository;
    private final RailPointOpenSpaceLinkRepository railPointOpenSpaceLinkRepository;
    
    /**
     * Both id managers are required. Rail points and open spaces take ids from them, while the
     * segment and link repositories are built without one.
     */
    public DefaultRailModel(final IdManager railPointIdManager, final IdManager openSpaceIdManager) {
        if (railPointIdManager == null) {
            throw new IllegalArgumentException("railPointIdManager == null");
        }
        if (openSpaceIdManager == null) {
            throw new IllegalArgumentException("openSpaceIdManager == null");
        }
        
        this.railPointRepository = new RailPointRepository(railPointIdManager);
        this.railSegmentRepository = new RailSegmentRepository();
        this.openSpaceRepository = new OpenSpaceRepository(openSpaceIdManager);
        this.railPointOpenSpaceLinkRepository = new RailPointOpenSpaceLinkRepository();
    }
    
    public DefaultRailModel() {
        // Each repository gets its own fresh DefaultIdManager, so the two id sequences are
        // independent.
        this(new DefaultIdManager(), new DefaultIdManager());
    }
    
    @Override
    public OpenSpace getOpenSpace(ID id) {
        return openSpaceRepository.get(id);
    }
    
    @Override
    public Iterator<OpenSpace> findAllOpenSpaces() {
        return openSpaceRepository.findAll();
    }
    
    @Override
    public RailPoint getRailPoint(ID id) {
        return railPointRepository.get(id);
    }
    
    @Override
    public Iterator<RailPoint> findAllRailPoints() {
        return railPointRepository.findAll();
    }
    
    @Override
    public void addOpenSpace(OpenSpace openSpace) {
        openSpaceRepository.add(openSpace);
    }
    
    @Override
    public void addRailSegment(final RailPoint p1, final RailPoint p2) {
        addRailSegment(new RailSegment(p1, p2));
    }
    
    @Override
    public void addRailSegment(final RailSegment railSegment) {
        // A segment between the same two points that is already stored is ignored rather than
        // duplicated, so repeated calls are harmless.
        if (containsRailSegment(railSegment)) {
            // Silently ignore.
            return;
        }
    
        // Endpoints are added before the segment so every stored segment has both of its points in
        // the point repository.
        addRailPoint(railSegment.getP1());
        addRailPoint(railSegment.getP2());
        
        railSegmentRepository.add(railSegment);
    }
    
    @Override
    public void link(final RailPoint railPoint, final OpenSpace openSpace) {
        // Both ends of a link must already be in the model; otherwise IllegalArgumentException is
        // thrown and nothing is stored.
        if (!containsRailPoint(railPoint)) {
            throw new IllegalArgumentException("model does not contain railPoint");
        }
        if (!containsOpenSpace(openSpace)) {
            throw new IllegalArgumentException("model does not contain openSpace");
        }
        
        addLink(new RailPointOpenSpaceLink(railPoint, openSpace));
    }
    
    @Override
    public void unlink(RailPoint railPoint, OpenSpace openSpace) {
        // A fresh link object is built for removal, so this removes only a stored link that the
        // repository matches to an equal RailPointOpenSpaceLink. No membership checks are made.
        removeLink(new RailPointOpenSpaceLink(railPoint, openSpace));
    }
    
    @Override
    public void addLink(final RailPointOpenSpaceLink link) {
        // Duplicate links are skipped. Unlike link, this does not check that the point and the
        // open space are in the model.
        if (!railPointOpenSpaceLinkRepository.contains(link)) {
            railPointOpenSpaceLinkRepository.add(link);
        }
    }
    
    @Override
    public void removeLink(final RailPointOpenSpaceLink link) {
        railPointOpenSpaceLinkRepository.remove(link);
    }
    
    @Override
    public RailPoint split(final RailSegment s, final RailPoint splitPoint) {
        // The old segment is removed directly rather than through removeRailSegment, which would
        // drop its endpoints as orphans even though both are reused by the two new segments.
        // Example: splitting A-B at C leaves A-C and C-B, and addRailSegment adds C as a point.
        railSegmentRepository.remove(s);
        addRailSegment(s.getP1(), splitPoint);
        addRailSegment(splitPoint, s.getP2());
        
        return splitPoint;
    }
    
    @Override
    public RailPoint split(final RailSegment segment, final Position position) {
        // The position is wrapped in a new RailPoint, which the split then adds to the model as
        // the shared endpoint.
        return split(segment, new RailPoint(position));
    }
    
    @Override
    public void removeRailSegment(RailSegment railSegment) {
        // Once the segment is gone, each endpoint is removed only if it is still in the model and
        // no other segment uses it. That removal cascades through removeRailPoint.
        railSegmentRepository.remove(railSegment);
        
        removeIfOrphan(railSegment.getP1());
        removeIfOrphan(railSegment.getP2());
    }
    
    @Override
    public void removeOnlyRailSegment(RailSegment railSegment) {
        // Leaves both endpoints in place even if they end up with no segments;
        // removeOrphanRailPoints can clean them up later.
        railSegmentRepository.remove(railSegment);
    }
    
    @Override
    public boolean containsRailPoint(RailPoint point) {
        return railPointRepository.contains(point);
    }
    
    @Override
    public boolean containsOpenSpace(OpenSpace openSpace) {
        return openSpaceRepository.contains(openSpace);
    }
    
    @Override
    public boolean containsRailSegment(RailSegment railSegment) {
        return containsRailSegment(railSegment.getP1(), railSegment.getP2());
    }
    
    @Override
    public void addRailPoint(RailPoint railPoint) {
        // Adding a point that is already present does nothing, so addRailSegment can pass
        // endpoints shared by several segments.
        if (!railPointRepository.contains(railPoint)) {
            railPointRepository.add(railPoint);
        }
    }
    
    @Override
    public void removeRailPoint(RailPoint railPoint) {
        // The point is removed first. When removeRailSegment below checks this point,
        // removeIfOrphan finds it gone and returns, while far endpoints left without segments are
        // removed. Example: on chain A-B-C, removing B removes A-B and B-C, then A and C.
        railPointRepository.remove(railPoint);
        
        // Remove all links between the rail point and open spaces.
        removeAllLinks(railPoint);
        
        // Remove also all segments which have the rail point
        Iterator<RailSegment> railSegmentsToBeDeleted = findRailSegmentsByRailPoint(railPoint);
        for (RailSegment railSegment : Elements.of(railSegmentsToBeDeleted)) {
            removeRailSegment(railSegment);
        }
    }
    
    private void removeAllLinks(final RailPoint railPoint) {
        // Each link that touches this point is removed through unlink, which rebuilds the link
        // from the point and the link's open space.
        for (RailPointOpenSpaceLink link : railPointOpenSpaceLinkRepository.listAll()) {
            if (link.linksRailPoint(railPoint)) {
                unlink(railPoint, link.getOpenSpace());
            }
        }
    }
    
    private void removeIfOrphan(final RailPoint railPoint) {
        // Points already gone are skipped; this stops the cascade from removeRailPoint from
        // revisiting the point that is being removed.
        if (!railPointRepository.contains(railPoint)) {
            return;
        }
        if (railSegmentRepository.containsSegmentWithRailPoint(railPoint)) {
            return;
        }
    
        removeRailPoint(railPoint);
    }
    
    @Override
    public boolean isOrphan(final RailPoint railPoint) {
        // Unlike removeIfOrphan, this does not check membership, so any point with no segment
        // counts as an orphan, including one never added.
        return !railSegmentRepository.containsSegmentWithRailPoint(railPoint);
    }
    
    @Override
    public void removeOpenSpaceAndLinks(OpenSpace openSpace) {
        // The open space is removed first and its links afterwards; removeOpenSpace below removes
        // only the space and leaves its links in place.
        openSpaceRepository.remove(openSpace);
        
        // Remove all links between rail points and the open space.
        Iterator<RailPointOpenSpaceLink> linksTobeRemovedIterator = findLinksByOpenSpace(openSpace);
        for (RailPointOpenSpaceLink link : Elements.of(linksTobeRemovedIterator)) {
            removeLink(link);
        }
    }
    
    @Override
    public void removeOpenSpace(OpenSpace openSpace) {
        openSpaceRepository.remove(openSpace);
    }
    
    @Override
    public Iterator<RailSegment> findAllRailSegments() {
        return railSegmentRepository.findAll();
    }
    
    @Override
    public int getRailPointCount() {
        return railPointRepository.size();
    }
    
    @Override
    public int getRailSegmentCount() {
        return railSegmentRepository.size();
    }
    
    @Override
    public int getOpenSpaceCount() {
        return openSpaceRepository.size();
    }
    
    @Override
    public RailPoint findNearestRailPoint(Position position, double maxDistance) {
        return railPointRepository.findNearestRailPoint(position, maxDistance);
    }
    
    @Override
    public RailPoint findNearestRailPoint(final Position position) {
        return railPointRepository.findNearestRailPoint(position);
    }
    
    @Override
    public void clear() {
        // Empties all four repositories directly: segments, then points, then open spaces, then
        // links.
        railSegmentRepository.removeAll();
        railPointRepository.removeAll();
        openSpaceRepository.removeAll();
        railPointOpenSpaceLinkRepository.removeAll();
    }
    
    @Override
    public boolean containsRailSegment(RailPoint rp1, RailPoint rp2) {
        return railSegmentRepository.containsRailSegment(rp1, rp2);
    }
    
    @Override
    public Iterator<RailSegment> findRailSegmentsByRailPoint(final RailPoint railPoint) {
        return railSegmentRepository.findAllByRailPoint(railPoint);
    }
    
    @Override
    public Iterator<RailPoint> findRailPointsLinkedTo(final OpenSpace openSpace) {
        return railPointOpenSpaceLinkRepository.findRailPointsLinkedTo(openSpace);
    }
    
    @Override
    public Iterator<RailPoint> findAdjacentRailPoints(final RailPoint point) {
        return railSegmentRepository.findAdjacentRailPoints(point);
    }
    
    @Override
    public Iterator<Position> findInterSections(Position p1, Position p2) {
        return railSegmentRepository.findIntersections(p1, p2);
    }
    
    @Override
    public Iterator<RailPoint> findAllRailPoints(Specification<RailPoint> spec) {
        return railPointRepository.findAll(spec);
    }
    
    @Override
    public Iterator<RailPointOpenSpaceLink> findAllLinks() {
        return railPointOpenSpaceLinkRepository.findAll();
    }
    
    @Override
    public Iterator<OpenSpaceSegment> findAllOpenSpaceSegments() {
        return openSpaceRepository.findAllOpenSpaceSegments();
    }
    
    @Override
    public OpenSpaceSegment findNearestOpenSpaceSegment(Position position) {
        return openSpaceRepository.findNearestOpenSpaceSegment(position);
    }
    
    @Override
    public boolean isLinkedToOpenSpace(final RailPoint railPoint) {
        return railPointOpenSpaceLinkRepository.includesLinkWithRailPoint(railPoint);
    }
    
    @Override
    public Iterator<RailPointOpenSpaceLink> findLinksByOpenSpace(final OpenSpace space) {
        return railPointOpenSpaceLinkRepository.findLinksByOpenSpace(space);
    }
    
    @Override
    public RailPointOpenSpaceLink findLinkByRailPoint(final RailPoint railPoint) {
        return railPointOpenSpaceLinkRepository.findLinkByRailPoint(railPoint);
    }
    
    /**
     * We can link an open space to a rail point only if neither the rail point
     * nor any of its adjacent rail points is already linked to that open space.
     */
    @Override
    public boolean canLink(OpenSpace openSpace, RailPoint railPoint) {
        // Example: with segment A-B and B linked to open space S, canLink(S, A) is false because
        // neighbour B holds the link, canLink(S, B) is false because B itself does, and a point C
        // whose neighbours are not linked to S gives true.
        Iterator<RailPoint> iter = railSegmentRepository.findAdjacentRailPoints(railPoint);
    
        while (iter.hasNext()) {
            RailPoint each = iter.next();
            if (railPointOpenSpaceLinkRepository.containsLink(each, openSpace)) {
                return false;
            }
        }
    
        if (railPointOpenSpaceLinkRepository.containsLink(railPoint, openSpace)) {
            return false;
        }
    
        return true;
    }
    
    @Override
    public Iterator<OpenSpace> findAllOpenSpaces(Specification<OpenSpace> specification) {
        return openSpaceRepository.findAll(specification);
    }
    
    @Override
    public Iterator<RailSegment> findAllRailSegments(Specification<RailSegment> specification) {
        return railSegmentRepository.findAll(specification);
    }
    
    @Override
    public Rectangle<Double> calculateTopologicalBounds(Map map) {
        // A zero rectangle is both the result for a map with neither rails nor open spaces and the
        // marker, tested below with equals, for whether rail bounds were computed.
        Rectangle<Double> defaultBounds = new Rectangle<Double>(0.0, 0.0, 0.0, 0.0);
        Rectangle<Double> bounds = defaultBounds;
    
        // Both iterators are only probed with hasNext here; the helpers consume them, so each is
        // read once.
        Iterator<RailSegment> segments = findAllRailSegments(new RailSegmentByMapSpecification(map));
        Iterator<OpenSpace> spaces = findAllOpenSpaces(new OpenSpaceByMapSpecification(map));
    
        if (!segments.hasNext() && !spaces.hasNext()) {
            return bounds;
        }
    
        if (segments.hasNext()) {
            bounds = calculateRailBounds(segments);
        }
    
        // if there was segments in a map and spaces in the same map, then we add the open space
        // bounds
        if (spaces.hasNext() && !bounds.equals(defaultBounds)) {
            Rectangle<Double> openSpaceBounds = calculateOpenSpaceBounds(spaces);
            // Example: a map with two segments and one open space takes the rail branch, then this
            // one, and returns the combination of both bounds.
            bounds = Rectangle.add(openSpaceBounds, bounds);
        }
        // if there were not segments on the map but there are spaces then we calculate
        // the open space bounds
        else if (spaces.hasNext() && bounds.equals(defaultBounds)) {
            bounds = calculateOpenSpaceBounds(spaces);
        }
    
        return bounds;
    
    }
    
    /**
     * Precondition: the iterator is non-empty, since next is called before any hasNext, and
     * callers check hasNext first. The first space's bounds seed the result, and each later one is
     * merged in with Rectangle.add.
     */
    private Rectangle<Double> calculateOpenSpaceBounds(Iterator<OpenSpace> spaces) {
        OpenSpace space = spaces.next();
        Rectangle<Double> bounds = space.getBounds();
    
        while (spaces.hasNext()) {
            space = spaces.next();
            Rectangle<Double> currentBounds = space.getBounds();
            bounds = Rectangle.add(bounds, currentBounds);
        }
        return bounds;
    }
    
    /**
     * Same folding as calculateOpenSpaceBounds, over segment bounds, with the same non-empty
     * precondition.
     */
    private Rectangle<Double> calculateRailBounds(Iterator<RailSegment> segments) {
        RailSegment segment = segments.next();
        Rectangle<Double> bounds = segment.getBounds();
    
        while (segments.hasNext()) {
            segment = segments.next();
            Rectangle<Double> currentBounds = segment.getBounds();
            bounds = Rectangle.add(bounds, currentBounds);
        }
        return bounds;
    
    }
    
    @Override
    public void removeOrphanRailPoints() {
        // Orphans are gathered in full before any removal, so the point repository does not change
        // during the walk over findAllRailPoints. Removing one orphan cannot create another,
        // because an orphan has no segments to cascade through.
        Set<RailPoint> orphans = new HashSet<RailPoint>();
        for (RailPoint point : Elements.of(findAllRailPoints())) {
            if (isOrphan(point)) {
                orphans.add(point);
            }
        }
    
        for (RailPoint orphan : orphans) {
            removeRailPoint(orphan);
        }
    
    }
    
    @Override
    public List<RailPoint> findRailPointsOnSegement(RailSegment railSegment) {
    
        // Scans every rail point in the model, on any map, and keeps those the segment reports as
        // strictly between its endpoints, so the endpoints are left out. Cost grows with the total
        // number of points.
        List<RailPoint> railPoints = new LinkedList<RailPoint>();
    
        Iterator<RailPoint> iter = findAllRailPoints();
        while (iter.hasNext()) {
            RailPoint point = iter.next();
    
            if (railSegment.isRailPointStrictlyBetweenSegmentEndPoints(point)) {
                railPoints.add(point);
            }
        }
    
        return railPoints;
    }
    
    @Override
    public List<RailPoint> findRailPointsOnSegmentExcludingEndPoints(Map map, LineSegment lineSegment) {
        return railPointRepository.findRailPointsOnSegmentExcludingEndPoints(map, lineSegment);
    }
    
    /**
     * Same effect as addRailPointRepositoryListener; addUpdateListener goes through this one.
     */
    public void addRailPointListener(RepositoryListener<RailPoint> listener) {
        railPointRepository.addListener(listener);
    }
    
    @Override
    public RailSegment findNearestRailSegment(Position position) {
        return railSegmentRepository.findNearestRailSegment(position);
    }
    
    @Override
    public boolean hasRailsOnMap(Map map) {
        // A map counts as having rails if it holds either rail points or open spaces.
        return railPointRepository.hasRailPointsOnMap(map) || openSpaceRepository.hasOpenSpacesOnMap(map);
    }
    
    @Override
    public void addRailPointRepositoryListener(final RepositoryListener<RailPoint> listener) {
        this.railPointRepository.addListener(listener);
    }
    
    @Override
    public void addRailSegmentRepositoryListener(RepositoryListener<RailSegment> listener) {
        this.railSegmentRepository.addListener(listener);
    }
    
    @Override
    public void addOpenSpaceRepositoryListener(RepositoryListener<OpenSpace> listener) {
        this.openSpaceRepository.addListener(listener);
    }
    
    @Override
    public void addRailPointOpenSpaceLinkRepositoryListener(RepositoryListener<RailPointOpenSpaceLink> listener) {
        this.railPointOpenSpaceLinkRepository.addListener(listener);
    }
    
    @Override
    public void addUpdateListener(final UpdateListener listener) {
        // The same UpdateListener is wrapped once per repository, so changes in any of the four
        // are passed to it through the adapters.
        addRailPointListener(new RepositoryListenerToUpdateListenerAdapter<RailPoint>(listener));
        addRailSegmentRepositoryListener(new RepositoryListenerToUpdateListenerAdapter<RailSegment>(listener));
        addOpenSpaceRepositoryListener(new RepositoryListenerToUpdateListenerAdapter<OpenSpace>(listener));
        addRailPointOpenSpaceLinkRepositoryListener(new RepositoryListenerToUpdateListenerAdapter<RailPointOpenSpaceLink>(listener));
    }
    
    @Override
    public void deleteElementsOnMap(final Map map) {
        // All four lists are collected before anything is removed, so the segment test below still
        // sees every endpoint.
        List<RailPoint> railPointsToBeRemoved = this.railPointRepository.listAll(new RailPointByMapSpecification(map));
        List<OpenSpace> openSpacesToBeRemoved = this.openSpaceRepository.listAll(new OpenSpaceByMapSpecification(map));
        List<RailSegment> railSegmentsToBeRemoved = this.railSegmentRepository.listAll(new Specification<RailSegment>() {
            @Override
            public boolean matches(RailSegment t) {
                // A segment counts as on the map if either endpoint lies in it, so a segment
                // reaching onto another map is removed too. Its endpoint on the other map stays,
                // because these repository removeAll calls bypass removeIfOrphan.
                return map.includes(t.getP1().getPosition()) || map.includes(t.getP2().getPosition());
            }
        });
        List<RailPointOpenSpaceLink> linksToBeRemoved = this.railPointOpenSpaceLinkRepository.listAll(new RailPointOpenSpaceLinkByMapSpecification(map));
        // Links go first and points last, so nothing that refers to a point or open space outlives
        // its target.
        this.railPointOpenSpaceLinkRepository.removeAll(linksToBeRemoved);
        this.railSegmentRepository.removeAll(railSegmentsToBeRemoved);
        this.openSpaceRepository.removeAll(openSpacesToBeRemoved);
        this.railPointRepository.removeAll(railPointsToBeRemoved);
    }
    
    @Override
    public void linkRailPointsToNearestSegment(OpenSpace openSpace) {
        // Delegates entirely to the link repository; nothing here checks that the open space is in
        // the model.
        railPointOpenSpaceLinkRepository.linkRailPointsToNearestSegment(openSpace);
    }
    
    @Override
    public RailPointRepository getRailPointRepository() {
        return this.railPointRepository;
    }
    
    @Override
    public RailSegmentRepository getRailSegmentRepository() {
        return this.railSegmentRepository;
    }
    
    @Override
    public OpenSpaceRepository getOpenSpaceRepository() {
        return this.openSpaceRepository;
    }
    
    @Override
    public RailPointOpenSpaceLinkRepository getRailPointOpenSpaceLinkRepository() {
        return this.railPointOpenSpaceLinkRepository;
    }
}
