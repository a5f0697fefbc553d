/*
 * Implements FloorDeploymentPlanBuilder by forwarding every call to the one FloorDeploymentPlan
 * given at construction. IDs come from that plan's APIdManager. getPlan returns the same plan
 * object, so an edit made through the builder and an edit made directly on the plan change the
 * same data.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.planning.api.model.AccessPointID;
import com.sellenia.planning.api.model.RadioID;
import com.sellenia.planning.api.propagation.AntennaProperties;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointType;
import com.sellenia.sitesurvey.model.accesspoint.RadioType;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.wifi.mimo.MimoDefinition;
import com.sellenia.survey.physics.Power;

import java.util.Optional;

public class FloorDeploymentPlanBuilderImpl implements FloorDeploymentPlanBuilder {

  private FloorDeploymentPlan plan;

  public FloorDeploymentPlanBuilderImpl(FloorDeploymentPlan plan) {
    this.plan = plan;
  }

  @Override
  public AccessPointID addAccessPoint(MapPoint position, Optional<Integer> index,
                                      Optional<AccessPointType> apType) {
    // Each call reserves a fresh AP ID and counts the AP as added.
    return this.plan.addAccessPoint(position, index, apType);
  }

  @Override
  public RadioID addRadio(AccessPointID apId,
                          FrequencyBand frequencyBand, NextGenerationRadioBandChannel channel,
                          AntennaProperties antennaProperties,
                          double antennaHeight, Power transmitPower,
                          MimoDefinition mimoDefinition, boolean includedInPlanning, boolean myAp,
                          boolean radioEnabled,
                          Optional<RadioType> sourceRadioType) {

    // Uses the overload that reserves the radio ID; a null return means apId is not in the plan
    // and nothing was added.
    return this.plan.addRadio(apId, frequencyBand, channel, antennaProperties, antennaHeight,
                              transmitPower, mimoDefinition, includedInPlanning, myAp, radioEnabled,
                              sourceRadioType);
  }

  @Override
  public FloorDeploymentPlan getPlan() {
    // Returns the same instance on every call.
    return this.plan;
  }
}
