/*
 * Declares a per-map query for simulated access points, filled from positioning and model services
 * by initialize.
 */
package com.sellenia.visualization.administration;

import com.sellenia.modelservice.ModelService;
import com.sellenia.positioning.system.PositioningSystem;

public interface MapPropertyWizard
{
	public boolean hasSimulatedAccessPoint(long mapId);

	public void initialize(PositioningSystem positionService, ModelService modelService);
}
