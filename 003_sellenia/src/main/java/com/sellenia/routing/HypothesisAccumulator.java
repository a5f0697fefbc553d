/*
 * Accumulates weighted sums over a chosen subset of a MapPointEstimator's per-point arrays and
 * turns them into one MapPointHypothesis. A caller resets it, calls accumulate for each index,
 * sets the timestamp and map id, and then calls buildHypothesis. buildHypothesis fits an error
 * ellipse, derives a radius, averages the sums by the total weight and asks the ModelRepository
 * for a confidence score. The timestamp also selects the ModelParameters whose scale shrinks the
 * ellipse.
 */
package com.sellenia.routing;

import com.sellenia.geometry.util.ErrorEllipse;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.estimate.PositionEstimateType;
import com.sellenia.positioning.estimate.imp.MapPointHypothesis;

/** Mutable summary state. */
class HypothesisAccumulator
{
    /** Point cloud size. */
    int count;

    /** Point cloud error estimator. */
    WeightedErrorEstimator stats;

    /** Bounds item stamp. */
    long timestamp;

    /** Context id, -1 if none. */
    long contextId;

    /** Point cloud weigth sum. */
    double sumX;

    /** Point cloud weigth sum. */
    double weightSum;

    /** Point cloud weigth sum. */
    double sumY;

    /** Point cloud weigth sum. */
    double sumWeightY;

    /** Point cloud weigth sum. */
    double sumLatWeight;

    /** Point cloud weigth sum. */
    double sumLonWeight;

    /** Owner. */
    final MapPointEstimator owner;

    /** Construct. */
    HypothesisAccumulator(MapPointEstimator owner)
    {
        this.owner = owner;
        this.count = 0;

        this.stats = new WeightedErrorEstimator();

        this.timestamp = -1;
        this.contextId = -1;
        this.sumX = 0;
        this.weightSum = 0;
        this.sumY = 0;
        this.sumWeightY = 0;
        this.sumLatWeight = 0;
        this.sumLonWeight = 0;
    }

    /** Add single model point. */
    void accumulate(int index)
    {
        // The three owner values are summed unscaled, while the snapshot ratios below are
        // multiplied by sweep; buildHypothesis divides all of them by weightSum.
        double sweep = this.owner.probabilityLookup.lookupValue(index);
        double lat = this.owner.weightedFirst[index];
        double sinLat = this.owner.weightedSecond[index];
        double coslat = this.owner.weightedThird[index];

        // Each point enters the ellipse estimator with weight 1 whatever its sweep, so the ellipse
        // reflects the unweighted spread of the points.
        this.stats.addEstimator(this.owner.circles[index], 1);
        this.weightSum += sweep;
        this.sumX += lat;
        this.sumY += sinLat;
        this.sumWeightY += coslat;
        // Without a snapshot, sumLatWeight and sumLonWeight stay 0, which makes minRadius and
        // maxRadius 0 in buildHypothesis.
        if (null != this.owner.snapshot)
        {
            double altitude = this.owner.snapshot.ratioLookup.lookupValue(index);
            double extent = this.owner.snapshot.ratioLookupB.lookupValue(index);
            // A NaN ratio is left out of its sum, but its sweep still counts in weightSum. With
            // two points of weight 1 and ratios 4 and NaN, the average is 4/2 = 2.
            if (!Double.isNaN(altitude))
            {
                this.sumLatWeight += altitude * sweep;
            }
            if (!Double.isNaN(extent))
            {
                this.sumLonWeight += extent * sweep;
            }
        }
    }

    /** Update timestamp for the estimate. */
    void setTimestamp(long now)
    {
        this.timestamp = now;
    }

    /** Update map identifier. */
    void setMapId(long map)
    {
        this.contextId = map;
    }

    /** Clear for subsetting. */
    void reset(int count)
    {
        this.count = count;

        this.stats.reset();
        this.sumX = 0;
        this.weightSum = 0;
        this.sumY = 0;
        this.sumWeightY = 0;
        this.sumLatWeight = 0;
        this.sumLonWeight = 0;
        // contextId and timestamp are cleared as well, so setTimestamp and setMapId must be called
        // again after every reset.
        this.contextId = -1;
        this.timestamp = -1;
    }

    /** Construct or null. */
    MapPointHypothesis buildHypothesis(long now, ModelRepository txn, PositionEstimateType headspace, boolean tweak)
    {
        // When the estimator cannot compute, a message goes to standard error and callers get
        // null.
        if (!this.stats.compute())
        {
            System.err.println("HypoCircle init failed");
            return null;
        }

        double x = this.stats.getMeanX();
        double y = this.stats.getMeanY();
        // The estimate is rejected when the mean x is NaN or the mean y is infinite.
        if (Double.isNaN(x) || Double.isInfinite(y))
        {
            return null;
        }

        ErrorEllipse i = this.stats.getErrorEllipse();
        ModelParameters params = this.owner.model.routeByKey(this.timestamp);

        // Each axis is multiplied by 2.45, divided by the model scale and increased by 0.1, and
        // the ellipse area is turned back into an equal-area circle radius. With axes 2 and 8 and
        // scale 1, the result is sqrt(5 * 19.7), about 9.92.
        double area = Math.PI * (((i.getAxis1Length() * 2.45) / params.getScale() + 0.1))
                * (((i.getAxis2Length() * 2.45) / params.getScale() + 0.1));
        double newRadius = Math.sqrt(area / Math.PI);

        // A NaN radius or one below settings.minRadius is raised to minRadius.
        if (Double.isNaN(newRadius) || newRadius < this.owner.settings.minRadius)
        {
            newRadius = this.owner.settings.minRadius;
        }

        // If no accumulated point had weight, weightSum is 0 and these averages come out NaN or
        // infinite.
        double latitude = this.sumX / this.weightSum;
        double longitude = this.sumY / this.weightSum;
        double minRadius = this.sumLatWeight / this.weightSum;
        double maxRadius = this.sumLonWeight / this.weightSum;
        // angle is the mean of latitude and minRadius, weighted by longitude and maxRadius. For
        // latitude 2, longitude 1, minRadius 4 and maxRadius 3, angle is (2 + 12) / 4 = 3.5 and
        // weightY is 4.
        double angle = (latitude * longitude + minRadius * maxRadius) / (longitude + maxRadius);
        double weightY = longitude + maxRadius;
        double weightZ = this.sumWeightY / this.weightSum;

        double confidence = txn.computeScore(this.weightSum, angle, newRadius, weightY, weightZ);

        MapPoint location = new MapPoint(this.timestamp, x, y);
        // With tweak set and a resolver present, the first key found at the location replaces any
        // id given through setMapId, and no key gives -1.
        if (tweak && this.owner.contextResolver != null)
        {
            long[] keys = this.owner.contextResolver.lookup(location);
            if (keys != null && keys.length > 0)
            {
                this.contextId = keys[0];
            }
            else
            {
                this.contextId = -1;
            }
        }
        // Any negative id is normalized to -1 before the hypothesis is built.
        if (this.contextId < 0)
        {
            this.contextId = -1;
        }

        MapPointHypothesis answer = new MapPointHypothesis(this.contextId, location, now, this.weightSum, newRadius, angle,
                weightY, weightZ, headspace);
        // The score from txn is set on the hypothesis as its exact quality level.
        answer.setExactQualityLevel(confidence);

        return answer;
    }
}
