/*
 * Stores WallSegments and keeps them in step with the wall point and wall type repositories it
 * listens to. Removing a wall point removes every segment that uses it. Removing a wall type
 * resets its segments to UnknownWallType.INSTANCE. An update to either a point or a type is
 * reported as an update of each segment that depends on it. add accepts a segment only when both
 * endpoints and the type are already known.
 */
package com.sellenia.sitesurvey.model.walls;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.specification.Specification;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.repository.IdManager;
import com.sellenia.survey.repository.NullIdManager;
import com.sellenia.survey.repository.RepositoryListener;
import com.sellenia.survey.repository.UndoableBaseEntityRepository;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Manages the lifecycle of {@link WallSegment}s.
 *
 */
public class WallSegmentRepository extends UndoableBaseEntityRepository<WallSegment>  {

    private final UndoableBaseEntityRepository<WallPoint> wallPointRepository;
    private final WallTypeRepository wallTypeRepository;

    public WallSegmentRepository(UndoableBaseEntityRepository<WallPoint> wallPointRepository, WallTypeRepository wallTypeRepository) {
        this(NullIdManager.INSTANCE, wallPointRepository, wallTypeRepository);
    }

    public WallSegmentRepository(IdManager idManager, UndoableBaseEntityRepository<WallPoint> wallPointRepository, WallTypeRepository wallTypeRepository) {
        super(idManager);
        this.wallPointRepository = wallPointRepository;
        this.wallTypeRepository = wallTypeRepository;
        // Registering the listeners here means the cascades described above run for the whole
        // lifetime of this repository.
        this.wallPointRepository.addListener(createWallPointRepositoryListener());
        this.wallTypeRepository.addListener(createWallTypeRepositoryListener());
    }

    /*
     * Helpers
     */
    private RepositoryListener<WallType> createWallTypeRepositoryListener() {
        return new RepositoryListener<WallType>() {

            @Override
            public void elementAdded(WallType addedElement) {
                // Not interested
            }

            @Override
            public void elementRemoved(final WallType removedElement) {
                // Resets rather than removes segments whose type was deleted, so the walls remain
                // with the unknown type.
                Iterator<WallSegment> iter = findWallSegmentsByType(removedElement);
                while (iter.hasNext()) {
                    WallSegment wallSegment = iter.next();
                    wallSegment.setWallType(UnknownWallType.INSTANCE);
                }
            }

            @Override
            public void elementUpdated(final WallType updatedElement, String propertyName) {
                Iterator<WallSegment> iter = findWallSegmentsByType(updatedElement);
                while (iter.hasNext()) {
                    WallSegment wallSegment = iter.next();
                    entityUpdated(wallSegment);
                }
            }

        };
    }

    private RepositoryListener<WallPoint> createWallPointRepositoryListener() {
        return new RepositoryListener<WallPoint>() {

            @Override
            public void elementAdded(WallPoint addedElement) {
                // Not interested
            }

            @Override
            public void elementRemoved(WallPoint removedElement) {
                wallPointRemoved(removedElement);
            }

            @Override
            public void elementUpdated(WallPoint updatedElement, String propertyName) {
                // Scans every segment and notifies only those that have the updated point as an
                // endpoint.
                Iterator<WallSegment> iter = findAll();
                while (iter.hasNext()) {
                    WallSegment wallSegment = iter.next();
                    if (wallSegment.hasPoint(updatedElement)) {
                        entityUpdated(wallSegment);
                    }
                }
            }

        };
    }

    /*
     * Manage wall segments
     */

    @Override
    public void add(WallSegment e) {
        // Drops the segment without any error when an endpoint is missing from the point
        // repository or the type is neither the unknown type nor stored in the type repository.
        if (isValidPoint(e.getP1()) && isValidPoint(e.getP2()) && isValidType(e.getType())) {
            super.add(e);
        }
    }

    private boolean isValidPoint(WallPoint p) {
        return wallPointRepository.contains(p);
    }

    private boolean isValidType(WallType type) {
        // The unknown type is accepted without a repository lookup because it is a singleton that
        // is not itself stored there.
        return UnknownWallType.INSTANCE.equals(type) || wallTypeRepository.contains(type);
    }

    private void wallPointRemoved(WallPoint wallPoint) {
        // Removes every segment that has the removed point as either endpoint.
        Iterator<WallSegment> iter = findAll(new WallSegmentByWallPointSpec(wallPoint));
        while (iter.hasNext()) {
            WallSegment segment = iter.next();
            this.remove(segment);
        }
    }

    /**
     * Starts from all stored wall points and removes each segment's endpoints, leaving only the
     * points that no segment uses.
     */
    public Iterator<WallPoint> findOrphanWallPoints() {
        Set<WallPoint> wallPoints = new HashSet<>();
        CollectionUtils.addAll(wallPoints, wallPointRepository.findAll());
        Iterator<WallSegment> segmentIter = findAll();
        while (segmentIter.hasNext()) {
            WallSegment segment = segmentIter.next();
            wallPoints.remove(segment.getP1());
            wallPoints.remove(segment.getP2());
        }
        return wallPoints.iterator();
    }

    /**
     * Returns all wall points that are connected to some wall segment.
     */
    public Iterator<WallPoint> findConnectedWallPoints() {
        // Points are added once per segment end, so a point shared by two segments appears twice
        // in the result.
        List<WallPoint> connectedWallPoints = new LinkedList<>();
        Iterator<WallSegment> wallSegmentIter = findAll();
        while (wallSegmentIter.hasNext()) {
            WallSegment wallSegment = wallSegmentIter.next();
            connectedWallPoints.add(wallSegment.getP1());
            connectedWallPoints.add(wallSegment.getP2());
        }
        return connectedWallPoints.iterator();
    }

    /**
     * Compares each segment's type with equals. The listener uses this method for updated types as
     * well as removed ones.
     */
    public Iterator<WallSegment> findWallSegmentsByType(final WallType removedElement) {
        return findAll(new Specification<WallSegment>() {

            @Override
            public boolean matches(WallSegment t) {
                return t.getType().equals(removedElement);
            }

        });
    }

    public Iterator<WallSegment> findWallSegmentsConnectedTo(final WallPoint wallPoint) {
        return findAll(new Specification<WallSegment>() {

            @Override
            public boolean matches(WallSegment t) {
                return t.hasPoint(wallPoint);
            }

        });
    }

    public Iterator<WallSegment> findWallSegmentsWithinDistance(final Position position, final double snapThreshold) {
        return findAll(wallSegmentWithinDistanceSpec(position, snapThreshold));
    }

    /**
     * The specification captures the position and threshold and checks each segment lazily through
     * WallSegment.isWithinDistance.
     */
    public Specification<WallSegment> wallSegmentWithinDistanceSpec(final Position position, final double snapThreshold) {
        return new Specification<WallSegment>() {

            @Override
            public boolean matches(WallSegment t) {
                return t.isWithinDistance(position, snapThreshold);
            }

        };
    }

}
