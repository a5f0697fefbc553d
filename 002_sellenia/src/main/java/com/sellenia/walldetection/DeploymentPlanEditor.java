/*
 * Extends a deployment plan with editing operations: merging in a floor's plan, moving an access
 * point, and setting a radio's band and channel. As an EventTarget it offers events keyed by
 * access point.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.planning.api.model.AccessPointID;
import com.sellenia.planning.api.model.DeploymentPlan;
import com.sellenia.planning.api.model.RadioID;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;

public interface DeploymentPlanEditor extends DeploymentPlan, EventTarget<AccessPointID> {
    void addPlan(long floorId, DeploymentPlan planning);
    void setPosition(AccessPointID apId, MapPoint position);
    void setRadioChannel(RadioID radioId, FrequencyBand frequencyBand, NextGenerationRadioBandChannel channel);


}
