/*
 * Adjusts a floor's AP positions by repeating a dominance-based placement search on one worker
 * thread per available processor. adjustPlacement separates and clamps the inputs and splits the
 * targets round-robin among workers that share one trackers map. A CyclicBarrier links the
 * workers; its action, runIteration, advances every tracker and sets the converged flag that
 * advance reports back. After all workers end, positions become map points and the workers'
 * contexts go back to the topology before finish.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.math.series.Average;
import com.sellenia.modelservice.EnvironmentStructureService;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.util.MapModelInfo;
import com.sellenia.planning.api.environment.ApDeploymentAreas;
import com.sellenia.planning.api.placement.AdjustmentResultListener;
import com.sellenia.planning.api.placement.AdjustmentWorkspace;
import com.sellenia.planning.api.placement.ApPlacementAdjuster;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.util.text.PrintStreamPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CyclicBarrier;

import org.apache.log4j.Logger;

/**
 * Adjusts AP placements using parallel worker threads.
 */
public class ParallelApPlacementAdjuster<AdjustmentTarget> implements ApPlacementAdjuster<AdjustmentTarget>, Advanceable
{

  static Logger                           logger = Logger.getLogger("com.sellenia.planning.adjustment");
  /**
   * One worker and one barrier party per processor the JVM reports, which is at least one.
   */
  private final int                       workerCount;
  private final PlacementAdjuster<AdjustmentTarget> topology;

  private MapModelInfo                    modelInfo;
  private ApDeploymentAreas               deploymentAreas;
  private CoordinateSystemManager         coordinateSystems;
  private AdjustmentResultListener<AdjustmentTarget> resultListener;

  /**
   * Shared by all workers; each worker writes only the trackers of its own targets, and only
   * runIteration advances them.
   */
  private Map<AdjustmentTarget, PointTracker<AdjustmentTarget>> placements;
  /**
   * Reset only by initialize, so intermediate result numbers keep rising across adjustPlacement
   * calls.
   */
  private int                             intermediateCount;
  private boolean                         converged;
  private int                             iteration        = 0;
  private int                             progressPercent;

  private Optional<ParallelAdjustmentDebugWriter<AdjustmentTarget>> debugOutput      = Optional.empty();
  private Optional<SingleTaskProgressListener> progressListener = Optional.empty();



  public ParallelApPlacementAdjuster()
  {
    this.topology = new PlanningAdjuster<>();
    this.workerCount = Runtime.getRuntime().availableProcessors();
  }



  public void setProgressListener(SingleTaskProgressListener progressListener)
  {
    this.progressListener = Optional.ofNullable(progressListener);
  }



  @Override
  public void setDebug(PrintStreamPool debugOut, Optional<String> suffix)
  {
    // A null pool leaves debug output off; otherwise the topology writes into the same pool.
    this.debugOutput = ParallelAdjustmentDebugWriter.of(debugOut, suffix);
    this.debugOutput.ifPresent(w -> topology.setPrintStreamPool(w.getOutputPool()));
  }



  @Override
  public void initialize(MapModelInfo modelInfo, CoordinateSystemManager coordinateSystems, EnvironmentStructureService envService, ApDeploymentAreas deploymentAreas)
  {

    converged = false;
    this.coordinateSystems = coordinateSystems;
    this.modelInfo = modelInfo;
    this.deploymentAreas = deploymentAreas;
    intermediateCount = 0;

    System.currentTimeMillis();
    topology.initialize(modelInfo, deploymentAreas, envService, coordinateSystems);
    System.currentTimeMillis();
  }



  @Override
  public AdjustmentWorkspace<AdjustmentTarget> createWorkspace()
  {
    return new RestrictedAdjustmentWorkspace<>();
  }



  @Override
  public void addApPlacementRestriction(AdjustmentTarget adjustmentTarget, MultiPolygon2D restrictionPolygon, double maximumAdjustmentDistance, AdjustmentWorkspace<AdjustmentTarget> workspace)
  {
    // The workspace must come from createWorkspace, or this cast throws ClassCastException.
    RestrictedAdjustmentWorkspace<AdjustmentTarget> restrictedWorkspace = (RestrictedAdjustmentWorkspace<AdjustmentTarget>)workspace;

    restrictedWorkspace.addApPlacementRestriction(adjustmentTarget, restrictionPolygon, maximumAdjustmentDistance);
  }



  @Override
  public Map<AdjustmentTarget, MapPoint> adjustPlacement(MapFloorID floorId, Map<AdjustmentTarget, MapPoint> input, AdjustmentWorkspace<AdjustmentTarget> genericWorkspace)
  {

    input = PointSeparator.adjustPoints(input);

    debugOutput.ifPresent(w -> w.writeInitialPlot(modelInfo, coordinateSystems));
    progressListener.ifPresent(p -> p.taskStarted());
    progressPercent = 0;

    RestrictedAdjustmentWorkspace<AdjustmentTarget> workspace = (RestrictedAdjustmentWorkspace<AdjustmentTarget>)genericWorkspace;

    // Cleared before the workers start, so each call runs at least one round.
    iteration = 0;
    converged = false;

    workspace.setFloorId(floorId);

    List<MultiPolygon2D> areas = deploymentAreas.getAreasForFloor(floorId.getFloorId());
    modelInfo.getMapPixelsPerMeter(floorId.getFloorId());

    debugOutput.ifPresent(w -> w.writeAdjustmentPlot(floorId.getFloorId()));
    Polygon2D mapBoundary = MapBounds.mapBoundingPolygonMeters(modelInfo, floorId.getMapId());

    // Trackers start at the separated input points, moved onto the boundary when outside it.
    placements = toPlacements(input, mapBoundary);

    debugOutput.ifPresent(w -> w.writeInputTopology(floorId, mapBoundary, workspace, topology, deploymentAreas, placements, workspace.getRestrictions()));

    @SuppressWarnings("unchecked")
    List<AdjustmentTarget>[]  inputs  = new List[workerCount];
    AdjustmentWorker<AdjustmentTarget>[] workers = new AdjustmentWorker[workerCount];
    // The barrier trips only when all workerCount workers arrive, so every worker, even one with
    // no targets, takes part in each round.
    CyclicBarrier barrier = new CyclicBarrier(workerCount, new IterationTask(this, workspace));

    for (int i = 0; i < workerCount; i++)
    {
      inputs[i] = new ArrayList<>();
    }

    // Round-robin by key order: 10 targets on 4 workers give shares of 3, 3, 2 and 2, and each
    // target lands in exactly one share.
    int id = 0;
    for (AdjustmentTarget target : input.keySet())
    {
      inputs[id%workerCount].add(target);
      id++;
    }

    System.currentTimeMillis();
    for (int i = 0; i < workerCount; i++)
    {
      workers[i] = new AdjustmentWorker<>(i, this, topology, barrier, inputs[i], placements, areas, mapBoundary, floorId, coordinateSystems, workspace);
      workers[i].start();
    }

    // Workers stop once runIteration reports convergence; these joins return only after every
    // thread has ended.
    for (int i = 0; i < workerCount; i++) { workers[i].awaitCompletion(); }
    System.currentTimeMillis();

    Map<AdjustmentTarget, MapPoint> outputs = new HashMap<>();
    for (Map.Entry<AdjustmentTarget, PointTracker<AdjustmentTarget>> entry : placements.entrySet())
    {
      MapPoint out = new MapPoint(floorId.getFloorId(), entry.getValue().getPosition().getX(), entry.getValue().getPosition().getY());
      outputs.put(entry.getKey(), out);
    }

    // Each worker hands its state back to the topology before finish.
    for (int i = 0; i < workerCount; i++) { workers[i].publishState(); }
    topology.finish();

    progressListener.ifPresent(p -> { p.taskProgress(100.0); p.taskCompleted(); });
    debugOutput.ifPresent(w -> w.writeResultPlot(placements));

    return outputs;
  }



  private static <AdjustmentTarget> Map<AdjustmentTarget, PointTracker<AdjustmentTarget>> toPlacements(Map<AdjustmentTarget, MapPoint> input, Polygon2D boundary)
  {
    Map<AdjustmentTarget, PointTracker<AdjustmentTarget>> placements = new HashMap<>();

    for (Map.Entry<AdjustmentTarget, MapPoint> entry : input.entrySet())
    {
      placements.put(entry.getKey(), new PointTracker<>(entry.getKey(), clampToArea(entry.getKey(), entry.getValue(), boundary)));
    }

    return placements;
  }



  /**
   * A point outside the boundary moves to the nearest boundary point; one the boundary contains is
   * kept.
   */
  private static <AdjustmentTarget> Point2D clampToArea(AdjustmentTarget ap, MapPoint p, Polygon2D boundary)
  {
    Point2D point = new Point2D(p.getX(), p.getY());
    if (!boundary.contains(point))
    {
      point = boundary.getNearestPoint(point);
    }
    return point;
  }



  /**
   * Runs as the barrier action on the last worker to arrive, while the others wait, so no worker
   * reads trackers as they advance.
   */
  void runIteration(RestrictedAdjustmentWorkspace<AdjustmentTarget> workspace)
  {
    iteration ++;
    boolean anyAdvanced = false;
    Average distance = new Average();
    double convergedCount = 0.0;

    for (Map.Entry<AdjustmentTarget, PointTracker<AdjustmentTarget>> entry : placements.entrySet())
    {
      // True from advance counts as movement this round; false counts the target as converged.
      if (entry.getValue().advance())
      {
        anyAdvanced = true;
      }
      else
      {
        convergedCount += 1.0;
      }

      distance.update(entry.getValue().getLastDistance());
      debugOutput.ifPresent(w -> w.writeIteration(entry, iteration));
    }

    // The average-distance threshold loosens each round: 0.011 after round 1, 0.05 after round 40,
    // 1.01 after round 1000.
    double averageConvergenceThreshold = 0.01 + (double)iteration / 1000.0;
    double percentConverged = convergedCount / placements.size();

    // Any of three tests stops the run: no tracker advanced, the mean last move fell below the
    // threshold, or more than 95% converged. With 40 targets, 39 converged gives 0.975 and stops;
    // 19 of 20 gives exactly 0.95 and does not stop by that test. With no placements, anyAdvanced
    // stays false and the run stops.
    if (!anyAdvanced || distance.getAverage() < averageConvergenceThreshold || percentConverged > 0.95)
    {
      converged = true;
    }
    else
    {
      converged = false;
    }

    progressListener.ifPresent(p ->
    {
      // Progress never goes down; percentConverged is NaN with no placements, and the int cast of
      // NaN is 0, so the earlier value stays.
      progressPercent = Math.max((int)(100 * percentConverged), progressPercent);
      p.taskProgress(progressPercent);
    });

    reportIntermediateResult(workspace);
  }



  private void reportIntermediateResult(RestrictedAdjustmentWorkspace<AdjustmentTarget> workspace)
  {
    // Intermediate results go out only when a listener is set; each call reports a snapshot of
    // current positions on the workspace's floor.
    if (resultListener != null)
    {
      Map<AdjustmentTarget, MapPoint> outputs = new HashMap<>();

      for (Map.Entry<AdjustmentTarget, PointTracker<AdjustmentTarget>> entry : placements.entrySet())
      {
        MapPoint out = new MapPoint(workspace.getFloorId().getFloorId(), entry.getValue().getPosition().getX(), entry.getValue().getPosition().getY());
        outputs.put(entry.getKey(), out);
      }

      resultListener.intermediateResult(intermediateCount++, outputs);
    }
  }



  @Override
  public boolean advance()
  {
    // Workers keep looping while this returns false.
    return converged;
  }



  public void setResultListener(AdjustmentResultListener<AdjustmentTarget> resultListener)
  {
    this.resultListener = resultListener;
  }

}


/* end of file */
