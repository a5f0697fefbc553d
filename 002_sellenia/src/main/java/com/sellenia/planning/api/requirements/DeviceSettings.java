package com.sellenia.planning.api.requirements;

import com.sellenia.sitesurvey.model.accesspoint.AccessPointType;
import com.sellenia.wifi.FrequencyBand;

import java.util.List;

/**
 * The access point model used in planning.
 */
public interface DeviceSettings {

    AccessPointType getAccessPointType();

    /**
     * @return the radios of the model in a band; empty when it has none
     */
    List<DeviceRadioSettings> getRadioSettingsForBand(FrequencyBand band);
}
