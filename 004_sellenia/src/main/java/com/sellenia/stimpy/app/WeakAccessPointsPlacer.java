/*
 * Gives access points with no usable position a weak spot on the edge of the surveyed area, then
 * spreads out those that crowd together. place first collects the real radios of composite access
 * points whose position is weak or exactly NullPosition. It asks the estimator to place them, with
 * WeakSuggestedPositionFactory snapping each estimate onto the nearest side of the survey bounds.
 * Then, for each side, it gathers the access points snapped to that side, finds clusters along
 * that side's axis and spreads each one. The cluster and spacing distances come from system
 * properties, defaulting to 100, 100 and 70.
 */
package com.sellenia.stimpy.app;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.ui.accesspoint.AccessPointPositionEstimator;
import com.sellenia.survey.model.map.NullPosition;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.physics.Power;

import java.util.ArrayList;
import java.util.List;

public class WeakAccessPointsPlacer {

    public static final Power WEAK_PLACEMENT_THRESHOLD = Power.dBm(-200);
    private final WeakSuggestedPositionFactory positionFactory;
    private final AccessPointPositionEstimator estimator;
    private final CompositeAccessPointRepository apRepo;

    /**
     * Read once at class load by Integer.getInteger; a missing or non-integer property yields the
     * default.
     */
    private static final int CLUSTER_MEMBER_DISTANCE = Integer.getInteger("weak.ap.clusterMemberDistance", 100);
    private static final int DISTRIBUTED_MEMBER_DISTANCE_ALONG_X = Integer.getInteger("weak.ap.distributedMemberDistanceAlongX", 100);
    private static final int DISTRIBUTED_MEMBER_DISTANCE_ALONG_Y = Integer.getInteger("weak.ap.distributedMemberDistanceAlongY", 70);

    public WeakAccessPointsPlacer(AccessPointPositionEstimator estimator,
                                  SurveyRepository surveyRepository,
                                  CompositeAccessPointRepository apRepo) {
        this.positionFactory = new WeakSuggestedPositionFactory(surveyRepository);
        this.estimator = estimator;
        this.apRepo = apRepo;
    }

    /**
     * Estimation must run before clustering, because the clustering pass only sees positions the
     * estimator has already turned into weak ones; the repository is listed again for each side.
     */
    public void place() {
        List<DefaultAccessPoint> radios = new ArrayList<>();
        for (CompositeAccessPoint each : listCandidateAccessPointsForPositionEstimation()) {
            for (AccessPoint eachRadio : each.getAccessPoints()) {
                // Simulated radios are left out; every other radio is cast to DefaultAccessPoint,
                // so any other implementation here would throw ClassCastException.
                if (!eachRadio.isSimulated()) {
                    radios.add((DefaultAccessPoint)eachRadio);
                }
            }
        }
        estimator.placeAccessPoints(radios, WEAK_PLACEMENT_THRESHOLD, positionFactory);

        for (Side side : Side.values()) {
            findClustersAndDistribute(apRepo.listAll(), side);
        }
    }

    /**
     * Only access points whose weak position records this side take part. TOP and BOTTOM cluster
     * and spread along X (default spacing 100), LEFT and RIGHT along Y (default 70), with clusters
     * found using CLUSTER_MEMBER_DISTANCE (default 100).
     */
    private void findClustersAndDistribute(List<CompositeAccessPoint> accessPoints,
                                           Side side) {
        List<Cluster.Locatable> locatablesOnSide = new ArrayList<Cluster.Locatable>();
        for (CompositeAccessPoint each : accessPoints) {
            if (each.getPosition() instanceof WeakSuggestedPosition) {
                WeakSuggestedPosition weak = (WeakSuggestedPosition)each.getPosition();
                if (weak.getClosestSide().equals(side)) {
                    locatablesOnSide.add(new AccessPointLocatable(each));
                }
            }
        }
        int distributedMemberDistance;
        Cluster.Axis axis;
        if (Side.TOP.equals(side) || Side.BOTTOM.equals(side)) {
            axis = Cluster.Axis.X;
            distributedMemberDistance = DISTRIBUTED_MEMBER_DISTANCE_ALONG_X;
        } else {
            axis = Cluster.Axis.Y;
            distributedMemberDistance = DISTRIBUTED_MEMBER_DISTANCE_ALONG_Y;
        }
        List<Cluster> clusters = Cluster.findClusters(locatablesOnSide, CLUSTER_MEMBER_DISTANCE, axis);
        if (!clusters.isEmpty()) {
            for (Cluster each : clusters) {
                each.distribute(distributedMemberDistance, axis);
            }
        }
    }

    /**
     * NullPosition is matched by exact class, so its subclasses are excluded, while any
     * WeakSuggestedPosition subclass is included.
     */
    private List<CompositeAccessPoint> listCandidateAccessPointsForPositionEstimation() {
        return CollectionUtils.listFrom(apRepo.findAll(new Specification<CompositeAccessPoint>() {
            @Override
            public boolean matches(CompositeAccessPoint accessPoint) {
                return accessPoint.getPosition() instanceof WeakSuggestedPosition ||
                   accessPoint.getPosition().getClass().equals(NullPosition.class);
            }
        }));
    }

    /**
     * Lets the clustering code measure and move a composite access point; the constructor rejects
     * any position that is not weak, so every wrapped point lies on a survey-area side.
     */
    static class AccessPointLocatable implements Cluster.Locatable {

        private final CompositeAccessPoint ap;

        public AccessPointLocatable(CompositeAccessPoint ap) {
            if (!(ap.getPosition() instanceof WeakSuggestedPosition)) {
                throw new IllegalArgumentException("Only weak allowed");
            }
            this.ap = ap;
        }

        @Override
        public double distance(Cluster.Locatable other) {
            return ap.getPosition().getPoint().distance(other.getPoint());
        }

        @Override
        public Point<Double> getPoint() {
            return ap.getPosition().getPoint();
        }

        /**
         * Moves the access point on its current map; for a weak position the new position keeps
         * the recorded closest side.
         */
        @Override
        public void move(double x, double y) {
            Position newPosition = ap.getPosition().createPositionOnSameMap(Point.create(x, y));
            ap.setPosition(newPosition);
        }

        @Override
        public String toString() {
            return getPoint().toString();
        }

        /**
         * Equality and hashing follow the wrapped access point, so two wrappers of the same access
         * point are equal.
         */
        @Override
        public int hashCode() {
            return ap.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj.getClass() != this.getClass()) {
                return false;
            }
            AccessPointLocatable that = (AccessPointLocatable)obj;
            return that.ap.equals(this.ap);
        }
    }
}
