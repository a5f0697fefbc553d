package com.sellenia.planning.api.requirements;

import com.sellenia.planning.api.propagation.AntennaProperties;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointType;
import com.sellenia.sitesurvey.model.accesspoint.RadioType;
import com.sellenia.wifi.ie.InformationElementLookup;

/**
 * How a radio of an access point the planner places is set up.
 */
public interface DeviceRadioSettingsForPlacement {

    AntennaProperties getAntennaProperties();

    double getAntennaHeight();

    double getTransmitPower_dBm();

    /**
     * @return the channel a radio placed with these settings uses
     */
    com.sellenia.wifi.channel.NextGenerationRadioChannel getChannel();

    /**
     * @return the capabilities of the radio (for the MIMO definition)
     */
    InformationElementLookup getInformationElementLookup();

    AccessPointType getSourceAccessPointType();

    RadioType getSourceRadioType();

    /**
     * @return true when the planner may turn the radio off
     */
    boolean mayBeDisabled();
}
