/*
 * Moves a set of targets toward the polygons they dominate, in parallel rounds. Starting points
 * outside the boundary are first clamped onto it. Targets are then split round-robin over one
 * worker thread per processor, each computing pending points for its own targets. A cyclic barrier
 * whose action is runAdjustmentRound commits the pending points and decides convergence, and
 * adjustPositions blocks until all workers end and returns copies of the final points.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.math.series.Average;
import com.sellenia.util.Counter;
import com.sellenia.util.Flag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class ParallelPlacementAdjuster<AdjustmentTarget>
{
    static Logger LOG = Logger.getLogger(ParallelPlacementAdjuster.class);

    private final List<MultiPolygon2D> polygons;
    private final Polygon2D boundary;
    /**
     * One worker and one barrier party per available processor; every worker must reach the
     * barrier each round or the others wait forever.
     */
    private final int threadCount;

    public ParallelPlacementAdjuster(List<MultiPolygon2D> polygons, Polygon2D boundary)
    {
        this.polygons = polygons;
        this.boundary = boundary;
        this.threadCount = Runtime.getRuntime().availableProcessors();
    }


    public Map<AdjustmentTarget, Point2D> adjustPositions(Map<AdjustmentTarget, Point2D> points)
    {
        ParallelPlacementState<AdjustmentTarget> state = new ParallelPlacementState<>(createTargetStates(points, boundary));
        List<AdjustmentTarget>[] threadTargets = new List[threadCount];
        TargetPlacementWorker<AdjustmentTarget>[] workers = new TargetPlacementWorker[threadCount];

        // The barrier action runs in the last arriving thread before any worker is released, so
        // commits never overlap with workers computing a round.
        CyclicBarrier barrier = new CyclicBarrier(threadCount, new AdjustmentRoundAction(this, state));

        for (int i = 0; i < threadCount; ++i)
        {
            threadTargets[i] = new ArrayList<>();
        }

        // Targets are spread round-robin over the workers
        int counter = 0;

        // Example with 4 workers and 10 targets: workers 0 and 1 get three targets, and workers 2
        // and 3 get two.
        for (AdjustmentTarget target : points.keySet())
        {
            threadTargets[counter % threadCount].add(target);
            ++counter;
        }

        System.currentTimeMillis();

        for (int i = 0; i < threadCount; ++i)
        {
            // The shared state is passed twice, as the workers' stop condition and as the source
            // of positions and movements.
            workers[i] = new TargetPlacementWorker<AdjustmentTarget>(i,
                                                                     state,
                                                                     barrier,
                                                                     threadTargets[i],
                                                                     state,
                                                                     polygons,
                                                                     boundary);
            workers[i].start();
        }

        // Joins every worker before reading results, so all commits are visible here.
        for (int i = 0; i < threadCount; ++i)
        {
            workers[i].awaitFinish();
        }

        System.currentTimeMillis();


        Map<AdjustmentTarget, Point2D> adjustedPoints = new HashMap<>();

        // Result points are new copies of each target's current point, so callers cannot change
        // the shared state through them.
        state.forEachAdjustment((target, adjustment) ->
                                {
                                    adjustedPoints.put(target,
                                                       new Point2D(adjustment.getCurrentPoint().getX(),
                                                                  adjustment.getCurrentPoint().getY()));
                                });


        for (int i = 0; i < threadCount; ++i)
        {
            workers[i].noop();
        }

        return adjustedPoints;
    }


    /**
     * Builds one movement per input entry, starting from the entry's point clamped into the area.
     */
    private static <AdjustmentTarget> Map<AdjustmentTarget, TargetMovement<AdjustmentTarget>> createTargetStates(Map<AdjustmentTarget, Point2D> origPositions, Polygon2D area)
    {
        return origPositions.entrySet()
                              .stream()
                              .collect(Collectors.toMap(e -> e.getKey(),
                                                        e -> new TargetMovement<>(e.getKey(),
                                                                                  clampToArea(e.getKey(),
                                                                                              e.getValue(),
                                                                                              area)
                                                                                 )
                                                       )
                                      );

    }

    /**
     * Points outside the area are replaced by the area's nearest point; points inside are returned
     * as given.
     */
    private static <AdjustmentTarget> Point2D clampToArea(AdjustmentTarget t, Point2D o, Polygon2D area)
    {
        if (!area.contains(o))
        {
            Point2D newPoint = area.getNearestPoint(o);
            return(newPoint);
        }

        return o;
    }

    /**
     * Runs once per round as the barrier action, counting the round and committing every target's
     * pending point. The average includes moves of under 0.1 that the commit reports as standing
     * still.
     */
    void runAdjustmentRound(ParallelPlacementState<AdjustmentTarget> state)
    {
        state.incrementIterations();

        Flag    repositionedFlag = new Flag();
        Average averageRepositionDistance = new Average();
        Counter stoodStillCounter = new Counter();

        state.forEachAdjustment((target, adjustment) ->
                                {
                                    if (adjustment.commitPending())
                                    {
                                        repositionedFlag.raise();
                                    }
                                    else
                                    {
                                        stoodStillCounter.update(1);
                                    }
                                    averageRepositionDistance.update(adjustment.getLastMoveDistance());
                                });

        // Uses the incremented count: after round 10 the limit is 0.01 + 10/1000 = 0.02, so an
        // average move of 0.015 counts as converged.
        double averageLimit = 0.01 + state.getIterations()/1000.0;
        double stoodStillRatio = stoodStillCounter.getValue() / state.getTargetCount();

        // Converged when nothing moved, the average move stays below a limit growing
        // with each round, or nearly all targets stood still
        boolean converged = true;

        if (repositionedFlag.isRaised())
        {
            if (averageRepositionDistance.getAverage() < averageLimit
              ||stoodStillRatio>0.95)
            {
                converged = true;
            }
            else
            {
                converged = false;
            }
        }

        state.setConverged(converged);

    }

}
