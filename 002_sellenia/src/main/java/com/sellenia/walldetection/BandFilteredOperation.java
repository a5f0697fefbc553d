/*
 * Wraps a RadioChannelOperation so that it runs only for radios in one frequency band;
 * FloorDeploymentPlan.forEachRadioInBand passes it to forEachRadio.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.model.DeploymentPlan.RadioChannelOperation;
import com.sellenia.planning.api.model.RadioID;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;

class BandFilteredOperation implements RadioChannelOperation {

  final FrequencyBand band;

  final RadioChannelOperation operation;

  final FloorDeploymentPlan plan;

  BandFilteredOperation(FloorDeploymentPlan plan, FrequencyBand frequencyBand,
                               RadioChannelOperation op) {
    this.plan = plan;
    this.band = frequencyBand;
    this.operation = op;
  }

  @Override
  public void oper(RadioID rid, long floorId, FrequencyBand freqBand,
                   NextGenerationRadioBandChannel channel) {
    // Bands are compared with == rather than equals, and a radio on any other band is skipped
    // without notice.
    if (freqBand == band) {
      operation.oper(rid, floorId, freqBand, channel);
    }
  }
}
