/*
 * Runs the joint-point stage by visiting the model's nodes through a JointPointVisitor, which
 * classifies each joint with a shared JointBuilderImpl and reports progress against the node
 * count. Afterwards it rethrows any cancellation the visitor captured, then records the call count
 * and a counter per reported joint type, and prints the builder's statistics.
 */
package com.sellenia.walldetection;

import com.sellenia.progress.TaskCanceledException;
import com.sellenia.util.Capsule;
import com.sellenia.util.Counter;

public class JointPointStage extends TaskInfo implements CancellableWallTask {
  /**
   * Initializes a new task info.
   * 
   * @param parent the parent task,
   * @param name the task name,
   * @param description the task description.
   */
  public JointPointStage(ComponentTask parent, String name, String description) {
    super(parent, name, description);
  }

  /** {@inheritDoc} */
  @Override
  public void run(WallFragmentGraph model) throws TaskCanceledException {
    int maxProgress = model.getNodeCount();

    JointBuilder jointStatistics = new JointBuilderImpl();
    jointStatistics.setPrintPool(printStreamPool);
    jointStatistics.setWallModel(model);

    Counter jointPointCounter = new Counter();
    Capsule cancellation = new Capsule();

    Counter callbackCount = new Counter();
    model.checkNodes(new JointPointVisitor(this, callbackCount, jointStatistics, jointPointCounter, maxProgress, cancellation));
    // accepts cannot throw the checked exception, so the visitor stores it in the capsule, and it
    // is rethrown here before any metrics are written.
    if (cancellation.getValue().isPresent()) {
      throw (TaskCanceledException) cancellation.getValue().get();
    }

    componentMetrics.addCounter(getName(), "joint-points", callbackCount.getValue());
    for (JointType type: JointType.reportedTypes()) {
      componentMetrics.addCounter(getName(), type.getLabel()+"s", jointStatistics.getCount(type));
    }
    jointStatistics.printStatistics();
  }
}
