/*
 * Builder contract for a floor's radio plan. Access points are added with their floor, operating
 * mode and per-planning-area estimates, and radios are added per band. build produces a
 * FloorDeploymentPlan through the given plan builder, and the add methods return a builder for
 * chaining.
 */
package com.sellenia.walldetection;

import com.sellenia.sitesurvey.model.accesspoint.AccessPointType;
import com.sellenia.sitesurvey.model.accesspoint.RadioType;
import com.sellenia.wifi.FrequencyBand;

import java.util.Map;

public interface RadioPlanBuilder
{

	RadioPlanBuilder addAccessPoint(
			long floorId,
			PlanningOperatingModeInfo settings,
			Map<Integer, PlanningAreaRequirementEstimate> estimates,
			AccessPointType accessPointType);

	RadioPlanBuilder addRadio(FrequencyBand band, BandRadios radios, RadioType radioType);

	FloorDeploymentPlan build(FloorDeploymentPlanBuilder planBuilder);

}
