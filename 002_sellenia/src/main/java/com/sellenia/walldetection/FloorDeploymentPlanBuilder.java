/*
 * Narrow write interface for filling a FloorDeploymentPlan: callers create access points, attach
 * radios to them, then fetch the plan.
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

public interface FloorDeploymentPlanBuilder {

  AccessPointID addAccessPoint(MapPoint position, Optional<Integer> index,
                               Optional<AccessPointType> apType);

  /**
   * In FloorDeploymentPlanBuilderImpl the radio ID is reserved by the plan, and null comes back
   * when apId names no access point.
   */
  RadioID addRadio(AccessPointID apId, FrequencyBand frequencyBand,
                   NextGenerationRadioBandChannel channel, AntennaProperties antennaProperties,
                   double antennaHeight, Power transmitPower, MimoDefinition mimoDefinition,
                   boolean includedInPlanning, boolean myAp, boolean radioEnabled,
                   Optional<RadioType> sourceRadioType);

  /**
   * FloorDeploymentPlanBuilderImpl returns the plan being built, not a copy, so later builder
   * calls keep changing it.
   */
  FloorDeploymentPlan getPlan();

}
