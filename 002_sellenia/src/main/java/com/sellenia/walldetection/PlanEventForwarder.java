/*
 * Event listener that replays each received event into a target FloorDeploymentPlan through put;
 * addPlan uses it to mirror a source plan.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.model.AccessPointID;

class PlanEventForwarder implements EventListener<AccessPointID> {

  final FloorDeploymentPlan plan;

  PlanEventForwarder(FloorDeploymentPlan plan) {
    this.plan = plan;
  }

  @Override
  public void onEvent(String tag, AccessPointID element, EventContext context) {
    plan.put(tag, element, context);
  }
}
