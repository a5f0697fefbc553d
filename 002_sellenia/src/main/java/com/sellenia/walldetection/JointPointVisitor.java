/*
 * Node predicate for JointPointStage. For each visited node it resets the shared JointBuilder,
 * classifies the node's assignment, logs the joint type, and reports progress as the running count
 * over the node total. A TaskCanceledException from progress reporting is stored in the shared
 * capsule and the predicate returns false; otherwise it returns true.
 */
package com.sellenia.walldetection;

import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.util.Capsule;
import com.sellenia.util.Counter;

class JointPointVisitor implements NodeInfoPredicate {

  final Counter callCounter;
  final JointBuilder jointStatistics;
  final Counter jointPointCounter;
  final int maxIterations;
  final Capsule cancellation;
  final JointPointStage owner;

  JointPointVisitor(JointPointStage owner, Counter callCounter, JointBuilder jointStatistics, Counter jointPointCounter, int maxIterations, Capsule cancellation) {
    this.owner = owner;
    this.callCounter = callCounter;
    this.jointStatistics = jointStatistics;
    this.jointPointCounter = jointPointCounter;
    this.maxIterations = maxIterations;
    this.cancellation = cancellation;
  }

  @Override
  public boolean accepts(Assignment assignment, WallFragmentLinkPoint info) {
    // callCounter counts every invocation, while jointPointCounter supplies the progress value;
    // both are fresh counters created by the owner for this run.
    callCounter.update(1);
    jointStatistics.reset();
    JointType jointType = jointStatistics.process(assignment);

    if (JointType.NO_JOINT.equals(jointType)) {
      WallDetectorLogger.getDebugLogger().warn("Joint type is no joint");
    }
    else if (WallDetectorLogger.getDebugLogger().isTraceEnabled()) {
      WallDetectorLogger.getDebugLogger().trace("Joint type was:"+jointType.name());
    }

    try {
      owner.reportProgress(jointPointCounter.update(1), maxIterations);
    } catch (TaskCanceledException e) {
      cancellation.set(e);
      return false;
    }
    return true;
  }
}
