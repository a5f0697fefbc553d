/*
 * Runs one thread of a round-based placement search. Each round it snapshots all positions and
 * builds a dominance map over the map boundary. For each target in its own share, it records a
 * candidate point inside that target's dominance region, clipped to the deployment areas. It then
 * waits on a barrier shared with the other workers; the barrier action advances the trackers and
 * decides whether another round runs.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.geometry2d.util.PolygonUtils2D;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.util.MinScoreSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import org.apache.log4j.Logger;
import com.google.common.util.concurrent.Uninterruptibles;

public class AdjustmentWorker<AdjustmentTarget> extends Thread
{

  private static Logger                               logger = Logger.getLogger("com.sellenia.planning.adjustment");
  private final int                                   workerIndex;
  private final Advanceable                           adjustmentControl;
  private final CyclicBarrier                         barrier;
  private final List<AdjustmentTarget>                targets;
  private final Map<AdjustmentTarget, PointTracker<AdjustmentTarget>> placements;
  private final DominanceSolver<AdjustmentTarget>     dominanceSolver;
  private final List<MultiPolygon2D>                  areas;
  private final Polygon2D                             boundary;
  private final PlacementAdjuster<AdjustmentTarget>   topology;
  private final AdjustmentCallback<AdjustmentTarget> adjustmentState;
  private final RestrictedAdjustmentWorkspace<AdjustmentTarget> workspace;



  /**
   * Runs on the creating thread before start: makes this worker's own context, gives it the
   * workspace restrictions and the worker index, and lets the topology prepare the floor with it.
   */
  public AdjustmentWorker(int index, Advanceable adjustmentControl, PlacementAdjuster<AdjustmentTarget> topology, CyclicBarrier barrier, List<AdjustmentTarget> targets, Map<AdjustmentTarget, PointTracker<AdjustmentTarget>> placements, List<MultiPolygon2D> areas, Polygon2D boundary, MapFloorID floorId, CoordinateSystemManager coordinateSystems, RestrictedAdjustmentWorkspace<AdjustmentTarget> workspace)
  {

    workerIndex = index;
    setName("MulticoreApPlacementWorker-" + workerIndex);
    this.workspace = workspace;
    this.adjustmentControl = adjustmentControl;
    this.barrier = barrier;
    this.targets = targets;
    this.placements = placements;
    this.areas = areas;
    this.boundary = boundary;
    this.dominanceSolver = new DefaultPlacementRegionSolver<>();

    this.topology = topology;
    this.adjustmentState = topology.createContext();
    adjustmentState.setRestrictions(workspace.getRestrictions());
    adjustmentState.setIterations(workerIndex);

    this.topology.adjustFloor(floorId, areas, adjustmentState);

  }



  @Override
  public void run()
  {

    int iteration = 0;
    // An interrupt or a broken barrier ends this worker's loop; an interrupt while waiting also
    // breaks the barrier, so the other workers leave too.
    try
    {

      // Checked before each round; the barrier action sets it while all workers wait, so every
      // worker reads the same value.
      while (!adjustmentControl.advance())
      {
        runRound(iteration++);
      }

    }
    catch (InterruptedException e)
    {
      logger.warn("Worker exception", e);
    }
    catch (BrokenBarrierException e)
    {
      logger.warn("Worker exception", e);
    }

  }



  private void runRound(int iteration) throws InterruptedException, BrokenBarrierException
  {

    // Reads every target's position, not only this worker's share, since each dominance region
    // depends on all points.
    Map<AdjustmentTarget, Point2D> input = new HashMap<>();
    for (Map.Entry<AdjustmentTarget, PointTracker<AdjustmentTarget>> entry : placements.entrySet())
    {
      input.put(entry.getKey(), entry.getValue().getPosition());
    }

    dominanceSolver.setPoints(input, boundary);

    DominanceMap map = dominanceSolver.computeDominanceMap();
    for (AdjustmentTarget target : targets)
    {
      PointTracker<AdjustmentTarget> pointTracker = placements.get(target);
      Polygon2D dom = dominanceSolver.getDominanceArea(target, map);
      List<MultiPolygon2D> areaPart = clipToAreas(dom);
      if (!areaPart.isEmpty())
      {
        Point2D newPoint = topology.findPosition(target, areaPart, adjustmentState, workspace);
        if (newPoint == null)
        {
          newPoint = pointTracker.getPosition();
        }
        pointTracker.setPending(newPoint, areaPart);
      }
      else
      {
        // The dominance region touches no deployment area, so fallbackPoint chooses a point and
        // the tracker gets an empty area list; a null from either path keeps the current position.
        Point2D newPoint = fallbackPoint(dom);

        if (newPoint == null)
        {
          newPoint = pointTracker.getPosition();
        }
        pointTracker.setPending(newPoint, areaPart);
      }
    }

    // The last worker to arrive runs the barrier action before any worker continues, so trackers
    // advance only while no worker reads them.
    barrier.await();

  }



  /**
   * Keeps only non-empty intersections; an empty result means the region misses every deployment
   * area.
   */
  private List<MultiPolygon2D> clipToAreas(Polygon2D dom)
  {
    List<MultiPolygon2D> out = new ArrayList<>();

    for (MultiPolygon2D area : areas)
    {
      MultiPolygon2D part = area.intersection(dom);
      if (part != null && !part.isEmpty())
      {
        out.add(part);
      }
    }

    return out;
  }



  private Point2D fallbackPoint(Polygon2D dom)
  {

    // If isComplex reports false, picks the area point nearest the region's centroid: with the
    // centroid at (0, 0) and nearest points (3, 4) and (1, 0), scores 5 and 1 select (1, 0).
    // Otherwise the middle of the bounding box is used.
    if (!dom.getRing().isComplex())
    {
      Point2D centroid = PolygonUtils2D.centroid(dom);
      MinScoreSelector points = new MinScoreSelector();

      for (MultiPolygon2D area : areas)
      {

        Point2D interest = area.getNearestPoint(centroid);
        points.update(interest, centroid.distance(interest));

      }

      return (Point2D)points.get();
    }

    else
    {

      return dom.getBounds2D().getMiddlePoint();
    }
  }



  /**
   * Returns only after the thread has ended. An interrupt during join does not end the wait; the
   * caller's interrupt status is set again before this returns.
   */
  public void awaitCompletion()
  {
    Uninterruptibles.joinUninterruptibly(this);
  }



  /**
   * Hands this worker's context to the topology; the adjuster calls this for each worker only
   * after all have finished.
   */
  public void publishState()
  {
    topology.setCallback(adjustmentState);
  }

}


/* end of file */
