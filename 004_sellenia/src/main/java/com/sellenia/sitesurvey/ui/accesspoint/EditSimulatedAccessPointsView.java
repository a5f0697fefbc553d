/*
 * Contract through which the simulated access point editor controller drives its dialog. Setters
 * fill each field's options and initial selection, getters are read when OK is confirmed, and the
 * add*Listener methods hook the controller into OK, cancel, band and channel changes. Sentinel
 * values (Ignored, Unknown, Option.IGNORED, spatial count 0) mark fields that should not be
 * written.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.accesspoint.Angle;
import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.Power;
import com.sellenia.wifi.Channel;

import java.util.List;

/**
 * Implementations must report the user's current choices through the getters; the controller reads
 * them again at OK time rather than caching them.
 */
public interface EditSimulatedAccessPointsView {
    void setVisible(boolean visible);

    void setAntennaTypes(List<AntennaType> antennaTypeOptions, AntennaType selectedAntennaType);

    void setAntennaHeight(Length initialAntennaHeight);

    void addOkListener(UpdateListener updateListener);

    void addCancelListener(UpdateListener updateListener);

    AntennaType getSelectedAntennaType();

    Length getSelectedAntennaHeight();

    Power getSelectedTransmitPower();

    void setTransmitPower(Power transmitPower);

    void setWlanBandSelection(List<WlanBandSelection> bandOptions, WlanBandSelection selectedOption);

    void addWlanBandSelectionListener(UpdateListener updateListener);

    WlanBandSelection getSelectedWlanBand();

    Channel getSelectedChannel();

    /**
     * The selected channel is expected to be one of channelOptions; the controller falls back to
     * Ignored when it is not.
     */
    void setChannels(List<Channel> channelOptions, Channel selectedChannel);

    void addChannelSelectionListener(UpdateListener updateListener);

    void setExtensionChannel(List<Channel> extensionChannelOptions, Channel selectedChannel);

    Channel getSelectedExtensionChannel();

    void setExtensionChannelSelectionEnabled(boolean enabled);

    void setSpatialStreamCount(List<Integer> options, Integer selectedSpatialStreamCount);

    /**
     * The controller treats 0 here as "leave the spatial stream count unchanged".
     */
    int getSpatialStreamCount();

    /**
     * The four *SelectionEnabled methods are switched together and enabled only for band N.
     */
    void setSpatialStreamSelectionEnabled(boolean enabled);

    void setGreenFieldSelectionEnabled(boolean visible);

    void setSelectedGreenFieldOption(Option selectedGreenFieldOption);

    Option getGreenFieldOption();

    void setShortGuardIntervalSelectionEnabled(boolean enabled);

    void setSelectedShortGuardIntervalOption(Option selectedShortGuardIntervalOption);

    Option getShortGuardIntervalOption();

    Angle getAntennaTilt();

    void setAntennaTilt(Angle antennaTiltAngle);
}
