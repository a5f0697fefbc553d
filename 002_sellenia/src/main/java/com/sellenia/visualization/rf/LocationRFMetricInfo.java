package com.sellenia.visualization.rf;

import java.util.Arrays;

/**
 * RF metrics of one sample location as a place for an access point: how much of the area around
 * it is deployment space, and the quality score of the location.
 */
public class LocationRFMetricInfo {

    /**
     * The share of the disc around a location that is deployment space, by the disc's radius.
     * Built from the distances of the floor's sample locations to the location and their cell
     * areas; distances are in the units of the sample locations.
     */
    public static class DeploymentSpaceMetric {

        private final double[] distances;
        private final double[] cumulativeArea;

        /**
         * distances and cellAreas are parallel; the samples need not be sorted.
         */
        public DeploymentSpaceMetric(double[] distances, double[] cellAreas) {
            Integer[] order = new Integer[distances.length];
            for (int i = 0; i < order.length; ++i) {
                order[i] = i;
            }
            Arrays.sort(order, (a, b) -> Double.compare(distances[a], distances[b]));
            this.distances = new double[order.length];
            this.cumulativeArea = new double[order.length];
            double area = 0.0;
            for (int i = 0; i < order.length; ++i) {
                this.distances[i] = distances[order[i]];
                area += cellAreas[order[i]];
                this.cumulativeArea[i] = area;
            }
        }

        /**
         * @return the deployment space within the distance
         */
        public double findDeploymentSpaceWithin(double distance) {
            int index = Arrays.binarySearch(distances, distance);
            if (index < 0) {
                index = -index - 2;
            } else {
                while (index + 1 < distances.length && distances[index + 1] == distance) {
                    ++index;
                }
            }
            return index < 0 ? 0.0 : cumulativeArea[index];
        }

        /**
         * @return the share (0..1) of the disc of the radius that is deployment space; NaN for a
         *         radius that is not positive
         */
        public double findDeploymentSpaceShareFor(double radius) {
            if (!(radius > 0.0)) {
                return Double.NaN;
            }
            double share = findDeploymentSpaceWithin(radius) / (Math.PI * radius * radius);
            return Math.min(1.0, share);
        }
    }

    /**
     * The quality of a location as an access point location, from 0 (useless) to 100 (best).
     */
    public static class QualityScore {

        private final double qualityScore;

        public QualityScore(double qualityScore) {
            this.qualityScore = qualityScore;
        }

        public double getQualityScore() {
            return qualityScore;
        }
    }

    private final long locationId;
    private final DeploymentSpaceMetric deploymentSpaceMetric;
    private final QualityScore qualityScore;

    public LocationRFMetricInfo(long locationId, DeploymentSpaceMetric deploymentSpaceMetric,
            QualityScore qualityScore) {
        this.locationId = locationId;
        this.deploymentSpaceMetric = deploymentSpaceMetric;
        this.qualityScore = qualityScore;
    }

    public long getLocationId() {
        return locationId;
    }

    public DeploymentSpaceMetric getDeploymentSpaceMetric() {
        return deploymentSpaceMetric;
    }

    public QualityScore getQualityScore() {
        return qualityScore;
    }
}
