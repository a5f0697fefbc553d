/*
 * Adapts ChannelPlan to the AttenuationModelMarker lifecycle. setOptionEnabled stores the planning
 * context, setResult builds the plan from the given deployment, start computes assignments and
 * finish writes them back, the last three each timed and logged. getResult hands back the same
 * editor. The calls must come in that order: create reads the stored context, and start and finish
 * use the plan that setResult made. The per-floor hooks do nothing, and walls are neither
 * supported nor used.
 */
package com.sellenia.walldetection;

import com.sellenia.commons.log.Log;
import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.planning.api.util.AbortedOperationException;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.util.text.MultiDirPrintStreamPool;

import java.util.Optional;

public class ChannelPlanner implements AttenuationModelMarker {
  private static final Log log = Log.get(ChannelPlanner.class);

  private PlanningContext planningContext;

  private DeploymentPlanEditor deployment;

  private ChannelPlan planner;

  public ChannelPlanner(ObjectFactoryService objectFactoryService) {

  }

  @Override
  public void setOptionEnabled(PlanningContext planningContext, boolean b) {
    // Only the context is kept; the flag is ignored.
    this.planningContext = planningContext;
  }

  @Override
  public void setResult(final DeploymentPlanEditor deployment) {
    long start = Log.startTiming();
    this.deployment = deployment;
    // Replaces any earlier plan, so assignments from a previous run are dropped.
    this.planner = ChannelPlan.create(deployment, planningContext);
    log.debug("channel planner initialized in %.2f s", Log.seconds(start));
  }

  @Override
  public void start() {
    long start = Log.startTiming();
    planner.assign();
    log.debug("channel planner executed in %.2f s", Log.seconds(start));
  }

  @Override
  public void finish() {
    long start = Log.startTiming();
    planner.deploy(deployment);
    log.debug("channel plan deployed in %.2f s", Log.seconds(start));
  }

  @Override
  public boolean supportsMultiplePlanningAreasPerFloor() {
    return false;
  }

  @Override
  public void reportMetrics(final Optional<ComponentMetrics> metrics) {

  }

  @Override
  public void printDebugOutput(final MultiDirPrintStreamPool dirPool) {

  }

  @Override
  public void selectFloor(final MapFloorID mapFloorId) {

  }

  @Override
  public void runForFloor(final MapFloorID floorId, final SingleTaskProgressListener progressListener)
      throws AbortedOperationException {

  }

  @Override
  public DeploymentPlanEditor getResult() {
    return deployment;
  }

  @Override
  public void finishFloor(MapFloorID thisFloor) {

  }

  @Override
  public double getTargetDistance() {
    return 1;
  }

  @Override
  public void reset() {

  }

  @Override
  public boolean supportsWalls() {
    return false;
  }

  @Override
  public boolean usesWalls() {
    return false;
  }
}
