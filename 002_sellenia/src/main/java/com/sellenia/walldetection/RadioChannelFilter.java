/*
 * Callback for DeploymentPlan radio channel iteration: each time a visited radio's channel key
 * equals the key given at construction, it writes that key into the owning MultiFloorPlan's
 * floorIdByAp and floorIdByRadio maps.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.model.DeploymentPlan;
import com.sellenia.planning.api.model.RadioID;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;

class RadioChannelFilter implements DeploymentPlan.RadioChannelOperation {

    final long channelKey;
    final MultiFloorPlan owner;

    RadioChannelFilter(final MultiFloorPlan owner, final long channelKey) {
        this.owner = owner;
        this.channelKey = channelKey;
    }

    @Override
    public void oper(final RadioID radioId, final long radioChannelKey,
            final FrequencyBand band, final NextGenerationRadioBandChannel value) {
        // Other keys are ignored; repeated hits for one AP just rewrite the same value.
        if (channelKey == radioChannelKey) {
            owner.floorIdByAp.put(radioId.getParentID(), channelKey);
            owner.floorIdByRadio.put(radioId, channelKey);
        }
    }

}
