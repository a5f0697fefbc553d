/*
 * Tracks whether the selected map has a usable GPS projection and publishes the result as a
 * GpsReceiverStatus. The constructor subscribes to the active map selection and to repository
 * updates, then computes a first status. Each event reruns checkStatus, and status listeners are
 * told only when the result differs from the stored value. checkStatus runs its tests in a fixed
 * order and stops at the first failure: no map, undefined projection, near-duplicate reference
 * points in map coordinates, the same in GPS degrees, then three points in a line in either space.
 * The later tests read the projection and its first three reference points without null or bounds
 * checks, so they run only after the earlier tests have passed.
 */
package com.sellenia.sitesurvey.gps;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.math.Vector2D;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.service.map.MapService;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.Projection;
import com.sellenia.survey.model.map.ReferencePoint;
import com.sellenia.survey.repository.RepositoryListener;

import java.util.ArrayList;
import java.util.List;

public class GpsMapProjectionStatusController {

    /**
     * Two reference points whose map positions are less than 2.0 apart count as the same position.
     */
    private static final double MINIMUM_DISTANCE_FOR_REF_POINTS_ON_MAP = 2.0;
    /**
     * On the GPS side the distance is measured between degree points, so two points less than
     * 0.00001 degrees apart are duplicates.
     */
    private static final double MINIMUM_DISTANCE_FOR_REF_POINTS_ON_GPS = 0.00001;
    /**
     * These tolerances are in radians, since areVectorsParallel also compares them with Math.PI
     * minus the angle.
     */
    private static final double ANGLE_DELTA_ON_MAP = 0.0001;
    private static final double ANGLE_DELTA_ON_GPS = 0.0001;

    private final MapRepository mapRepository;
    private final ActiveMapSelection activeMapSelection;
    /**
     * The constructor replaces this NO_MAP before anyone can call addStatusListener, so
     * construction never notifies anyone.
     */
    private GpsReceiverStatus status = GpsReceiverStatus.NO_MAP;
    private final UpdateSupport updateSupport = new UpdateSupport();

    /**
     * The listeners are registered before the first updateStatus, so a change that arrives after
     * the initial check still triggers a recheck.
     */
    public GpsMapProjectionStatusController(MapRepository mapRepository, ActiveMapSelection activeMapSelection) {
        this.mapRepository = mapRepository;
        this.activeMapSelection = activeMapSelection;
        updateStatusWhenMapIsModified();
        updateStatusWhenActiveMapSelectionChanges();
        updateStatus();
    }

    public GpsMapProjectionStatusController(MapService mapService) {
        this(mapService.getMapRepository(), mapService.getActiveMapSelection());
    }

    private void updateStatusWhenActiveMapSelectionChanges() {
        activeMapSelection.addSelectionUpdateListener(new UpdateListener() {
            public void stateUpdated() {
                updateStatus();
            }
        });
    }

    private void updateStatusWhenMapIsModified() {
        // Only updates to an existing map cause a recheck, and an update to any map in the
        // repository does so, not just the selected one. Adding or removing a map does not by
        // itself recompute the status.
        mapRepository.addListener(new RepositoryListener<Map>() {

            public void elementAdded(Map addedElement) {
            }

            public void elementRemoved(Map removedElement) {
            }

            public void elementUpdated(Map updatedElement, String propertyName) {
                updateStatus();
            }

        });
    }

    /**
     * Listeners fire only on a real change; for example, switching from one map without reference
     * points to another keeps NO_REFERENCE_POINT_ON_MAP and sends no event.
     */
    private void updateStatus() {
        GpsReceiverStatus oldStatus = status;
        status = checkStatus();
        if (status != oldStatus) {
            updateSupport.stateUpdated();
        }
    }

    private GpsReceiverStatus checkStatus() {
        if (!activeMapSelection.hasMapSelected()) {
            return GpsReceiverStatus.NO_MAP;
        }
        if (!isMapProjectionDefined()) {
            return GpsReceiverStatus.NO_REFERENCE_POINT_ON_MAP;
        }
        if (mapHasSeveralReferencePointsInIdenticalPositions()) {
            return GpsReceiverStatus.DUPLICATE_REFERENCE_POINT_ON_MAP;
        }
        if (mapHasSeveralReferencePointsInIdenticalGpsPositions()) {
            return GpsReceiverStatus.DUPLICATE_REFERENCE_POINT_ON_GPS;
        }
        if (mapHasReferencePointsInLine()) {
            return GpsReceiverStatus.DEGENERATE_REFERENCE_POINTS_ON_MAP;
        }
        if (mapHasReferencePointsInLineInGpsCoordinates()) {
            return GpsReceiverStatus.DEGENERATE_REFERENCE_POINTS_ON_GPS;
        }
        return GpsReceiverStatus.OK;
    }

    /**
     * Only reference points 0, 1 and 2 are tested, as the vectors from point 0 to points 1 and 2.
     * For example, (0,0), (10,0), (20,0) give sides (10,0) and (20,0), with angle 0, so the points
     * are degenerate.
     */
    private boolean mapHasReferencePointsInLine() {
        Projection projection = getProjectionOfCurrentMap();
        Vector2D origin = projection.getReferencePointAt(0).getMapPoint().toVector();
        Vector2D firstSide = projection.getReferencePointAt(1).getMapPoint().toVector().minus(origin);
        Vector2D secondSide = projection.getReferencePointAt(2).getMapPoint().toVector().minus(origin);
        return areVectorsParallel(firstSide, secondSide, ANGLE_DELTA_ON_MAP);
    }

    /**
     * Same three-point test as on the map, done on the GPS degree coordinates of the first three
     * reference points.
     */
    private boolean mapHasReferencePointsInLineInGpsCoordinates()
        {
        Projection projection = getProjectionOfCurrentMap();
        Vector2D origin = projection.getReferencePointAt(0).getGpsPoint().getDegreePoint().toVector();
        Vector2D firstSide =
            projection.getReferencePointAt(1).getGpsPoint().getDegreePoint().toVector().minus(origin);
        Vector2D secondSide =
            projection.getReferencePointAt(2).getGpsPoint().getDegreePoint().toVector().minus(origin);
        return areVectorsParallel(firstSide, secondSide, ANGLE_DELTA_ON_GPS);
        }

    /**
     * Near-opposite directions also count as parallel, so sides (10,0) and (-5,0), with angle π,
     * are in line. The duplicate checks that run first keep these points at least the minimum
     * distance apart.
     */
    private boolean areVectorsParallel(Vector2D firstSide, Vector2D secondSide, double angleDelta)
        {
        double angle = firstSide.calculateUnsignedAngle(secondSide);
        return angle < angleDelta || Math.PI - angle < angleDelta;
        }

    /**
     * Each point is compared with every point accepted before it, and the method returns on the
     * first close pair. No reference points gives false.
     */
    private boolean mapHasSeveralReferencePointsInIdenticalGpsPositions()
        {
        Projection projection = getProjectionOfCurrentMap();
        List<ReferencePoint> referencePoints = projection.getReferencePoints();
        List<Point<Double>> pointLocations = new ArrayList<Point<Double>>();
        for ( ReferencePoint referencePoint : referencePoints )
            {
            Point<Double> degreePoint = referencePoint.getGpsPoint().getDegreePoint();
            if ( isTooCloseToExistingPoint(degreePoint, pointLocations, MINIMUM_DISTANCE_FOR_REF_POINTS_ON_GPS) )
                {
                return true;
                }
            pointLocations.add(degreePoint);
            }
        return false;
        }

    /**
     * For example, map points (0,0) and (1.5,0) are 1.5 apart, which is below 2.0, so they count
     * as duplicates.
     */
    private boolean mapHasSeveralReferencePointsInIdenticalPositions() {
        Projection projection = getProjectionOfCurrentMap();
        List<ReferencePoint> referencePoints = projection.getReferencePoints();
        List<Point<Double>> pointLocations = new ArrayList<Point<Double>>();
        for ( ReferencePoint referencePoint : referencePoints ) {
            Point<Double> mapPoint = referencePoint.getMapPoint();
            if ( isTooCloseToExistingPoint(mapPoint, pointLocations, MINIMUM_DISTANCE_FOR_REF_POINTS_ON_MAP) ) {
                return true;
            }
            pointLocations.add(mapPoint);
        }
        return false;
    }

    /**
     * The comparison is strict, so points exactly the minimum distance apart are not too close.
     */
    private boolean isTooCloseToExistingPoint( Point<Double> point, List<Point<Double>> otherPoints, double minimumDistance ) {
        for ( Point<Double> existingPoint : otherPoints ) {
            if ( point.distance(existingPoint) < minimumDistance ) {
                return true;
            }
        }
        return false;
    }

    public GpsReceiverStatus getStatus() {
        return status;
    }

    /**
     * A map with no projection object is treated the same as one whose projection is not yet
     * defined.
     */
    private boolean isMapProjectionDefined() {
        Projection projection = getProjectionOfCurrentMap();
        if ( projection == null ) {
            return false;
        } else {
            return projection.isDefined();
        }
    }

    /**
     * Expects a map to be selected. Call only after hasMapSelected() returned true.
     */
    private Projection getProjectionOfCurrentMap() {
        Map selectedMap = activeMapSelection.getSelectedObject();
        return selectedMap.getProjection();
    }

    /**
     * Listeners hear only status changes after construction.
     */
    public void addStatusListener( UpdateListener updateListener ) {
        updateSupport.addUpdateListener(updateListener);
    }
}
