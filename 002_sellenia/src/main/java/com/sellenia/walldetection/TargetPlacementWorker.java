/*
 * Worker thread that, each round, computes a new pending point for each of its own targets and
 * then waits at the shared barrier. A target's next point averages the centroids of the overlaps
 * between its dominance region and the polygons, together with their areas. Without any overlap it
 * falls back to the polygon point nearest the region's centroid, or to the middle of the region's
 * bounding box for a complex ring. Rounds repeat until the stop condition says to stop, and the
 * barrier action commits the pending points between rounds.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.geometry2d.Positional2D;
import com.sellenia.geometry2d.util.AveragePoint2D;
import com.sellenia.geometry2d.util.PolygonUtils2D;
import com.sellenia.util.MinScoreSelector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import org.apache.log4j.Logger;
import com.google.common.util.concurrent.Uninterruptibles;

public class TargetPlacementWorker<AdjustmentTarget> extends Thread
{
    private static Logger                                  LOG               = Logger.getLogger("com.sellenia.planning.adjustment");

    private final CyclicBarrier                            roundBarrier;
    private final List<AdjustmentTarget>                   targets;
    /**
     * Computes each round's dominance map over all targets' positions, and each target's dominance
     * area from that map.
     */
    private final DominanceSolver<AdjustmentTarget>        regionSolver;
    private final List<MultiPolygon2D>                     polygons;
    private final Polygon2D                                boundary;

    /**
     * Checked before every round; the loop ends once advance returns true.
     */
    private final Advanceable stopCondition;

    private ParallelPlacementState<AdjustmentTarget> state;

    public TargetPlacementWorker(int workerNum,
                                 Advanceable stopCondition,
                                 CyclicBarrier roundBarrier,
                                 List<AdjustmentTarget> targets,
                                 ParallelPlacementState<AdjustmentTarget> state,
                                 List<MultiPolygon2D> polygons,
                                 Polygon2D boundary)
    {
        this.state = state;
        setName("TargetSpatialPlacementWorker-" + workerNum);
        this.stopCondition = stopCondition;
        this.roundBarrier = roundBarrier;
        this.targets = targets;
        this.polygons = polygons;
        this.boundary = boundary;
        this.regionSolver = new DefaultPlacementRegionSolver();
    }


    /**
     * An interrupt or a broken barrier ends the worker after logging; once one party leaves, the
     * barrier breaks for the others.
     */
    @Override
    public void run()
    {
        try
        {
            int i = 0;
            while (!stopCondition.advance())
            {
                adjustRound(i);
                ++i;
            }
        }
        catch (InterruptedException e)
        {
            LOG.warn("Worker exception", e);
        }
        catch (BrokenBarrierException e)
        {
            LOG.warn("Worker exception", e);
        }

    }


    /**
     * Reads positions for all targets, since dominance regions depend on every target, but writes
     * pending points only for this worker's targets.
     */
    private void adjustRound(int roundNum) throws InterruptedException, BrokenBarrierException
    {
        Map<AdjustmentTarget, Point2D> positions = state.getPositions();

        regionSolver.setPoints(positions, boundary);
        DominanceMap dominanceMap = regionSolver.computeDominanceMap();

        for (AdjustmentTarget e : targets)
        {
            // Here state is the target's own movement, which shadows the shared state field.
            TargetMovement<AdjustmentTarget> state = this.state.getAdjustment(e);

            Polygon2D dominanceRing = regionSolver.getDominanceArea(e, dominanceMap);

            List<MultiPolygon2D> playgrounds = intersectWithPolygons(dominanceRing);

            if (!playgrounds.isEmpty())
            {
                Point2D newCenter = averageRegionCentroid(playgrounds);

                // A null centroid keeps the target at its current point.
                if (newCenter == null)
                {
                    newCenter = state.getCurrentPoint();
                }

                state.setPendingPoint(newCenter);
            }
            else
            {
                Point2D newCenter = fallbackPoint(dominanceRing);
                if (newCenter == null)
                {
                    newCenter = state.getCurrentPoint();
                }

                state.setPendingPoint(newCenter);
            }
        }

        // Every worker must await here each round; the round's commits happen only when all have
        // arrived.
        roundBarrier.await();
    }


    /**
     * Feeds the centroids of non-empty overlaps to the averager together with their areas. Complex
     * overlaps use ringWeightedCentroid instead of a plain centroid.
     */
    private Point2D averageRegionCentroid(List<MultiPolygon2D> playgrounds)
    {
        AveragePoint2D averager = new AveragePoint2D();

        playgrounds
                .stream()
                .filter(r -> !r.isEmpty())
                .forEach(r -> averager.update(!r.isComplex() ? PolygonUtils2D.centroid(r) : ringWeightedCentroid(r),
                                              areaOf(r)));

        return averager.getPoint2D();
    }

    /**
     * Uses only the complex rings of the multipolygon, each contributing its bounding box middle
     * with its area; with no complex ring nothing is added.
     */
    private Point2D ringWeightedCentroid(MultiPolygon2D r)
    {
        AveragePoint2D averager = new AveragePoint2D();

        r.getRings().forEach(sr ->
                             {
                                if(sr.isComplex())
                                {
                                    averager.update(sr.getBounds2D().getMiddlePoint(), areaOf(sr));
                                }
                             });

        return(averager.getPoint2D());
    }


    /**
     * Falls back to the bounding box area when the computed area is NaN or infinite.
     */
    private double areaOf(Positional2D r)
    {
        double area = r.getArea();

        if (Double.isFinite(area))
        {
            return area;
        }
        else
        {
            return r.getBounds2D().getArea();
        }
    }

    /**
     * Keeps only non-null, non-empty intersections of the region with each polygon; an empty list
     * triggers the fallback point.
     */
    private List<MultiPolygon2D> intersectWithPolygons(Polygon2D dominanceRegion)
    {
        List<MultiPolygon2D> intersections = new ArrayList<>();

        for (MultiPolygon2D p : polygons)
        {
            MultiPolygon2D intersection = p.intersection(dominanceRegion);

            if (intersection != null && !intersection.isEmpty())
            {
                intersections.add(intersection);
            }
        }

        return intersections;
    }

    /**
     * For a simple ring, picks the polygon point closest to the region's centroid over all
     * polygons; a null result keeps the current point.
     */
    private Point2D fallbackPoint(Polygon2D dominanceRegion)
    {
        if (!dominanceRegion.getRing().isComplex())
        {
            Point2D regionCenter = PolygonUtils2D.centroid(dominanceRegion);

            MinScoreSelector<Point2D> decor = new MinScoreSelector<>();
            for (MultiPolygon2D polygon : polygons)
            {
                Point2D polyPoint = polygon.getNearestPoint(regionCenter);
                decor.update(polyPoint, regionCenter.distance(polyPoint));
            }

            return decor.get();
        }
        else
        {
            return (dominanceRegion.getBounds2D().getMiddlePoint());
        }
    }

    public void awaitFinish()
    {
        // An interrupt does not end the wait; the caller's interrupt status is set again.
        Uninterruptibles.joinUninterruptibly(this);
    }

    public void noop()
    {

    }
}
