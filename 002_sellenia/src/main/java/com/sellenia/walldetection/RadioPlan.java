/*
 * Holds one radio's planning settings: antenna, height, transmit power, MIMO, flags and the
 * optional source radio type. Most of these are fixed at construction. The enabled flag, band and
 * channel stay mutable, the last two through package-visible fields. toString writes one setting
 * per CRLF-terminated line.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.model.RadioID;
import com.sellenia.planning.api.propagation.AntennaProperties;
import com.sellenia.sitesurvey.model.accesspoint.RadioType;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.wifi.mimo.MimoDefinition;
import com.sellenia.survey.physics.Power;

import java.util.Optional;

class RadioPlan {
    private final RadioID radioId;
    private final AntennaProperties antennaProperties;

    private final Power transmitPower;
    private final MimoDefinition mimoDefinition;
    private final boolean includedInPlanning;
    private final boolean myAp;
    private final double antennaHeight;
    private final Optional<RadioType> sourceRadioType;
    private boolean radioEnabled;
    /**
     * Kept separately from the channel's own band. Nothing here checks that the two match, so code
     * that changes one field must keep the other consistent.
     */
    FrequencyBand frequencyBand;
    NextGenerationRadioBandChannel channel;

    public RadioPlan(RadioID radioId, AntennaProperties antennaProperties, double antennaHeight, FrequencyBand frequencyBandParameter, NextGenerationRadioBandChannel channelParameter, Power transmitPower, MimoDefinition mimoDefinition, boolean includedInPlanning, boolean myAp, boolean radioEnabled, Optional<RadioType> sourceRadioType) {
        this.radioId = radioId;
        this.antennaProperties = antennaProperties;
        this.antennaHeight = antennaHeight;
        this.frequencyBand = frequencyBandParameter;
        this.channel = channelParameter;
        this.transmitPower = transmitPower;
        this.mimoDefinition = mimoDefinition;
        this.includedInPlanning = includedInPlanning;
        this.myAp = myAp;
        this.radioEnabled = radioEnabled;
        this.sourceRadioType = sourceRadioType;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Each line ends with CRLF. The "bRadioEnabledState" label is printed as written.
        sb.append("RadioId:" + radioId + "\r\n");
        sb.append("bRadioEnabledState:" + radioEnabled + "\r\n");
        sb.append("antenna:" + antennaProperties + "\r\n");
        sb.append("antennaHeight:" + antennaHeight + "\r\n");
        sb.append("frequencyBand:" + frequencyBand + "\r\n");
        sb.append("channel:" + channel + "\r\n");
        sb.append("txPower:" + transmitPower + "\r\n");
        sb.append("mimo:" + mimoDefinition + "\r\n");
        sb.append("includedInPlanning:" + includedInPlanning + "\r\n");
        sb.append("myAp:" + myAp + "\r\n");
        // The Optional is printed through its own toString, so the output shows the wrapper form.
        sb.append("sourceRadioType:"+sourceRadioType+"\r\n");
        return sb.toString();
    }

    public AntennaProperties getAntennaProperties() {
        return antennaProperties;
    }

    public Power getTransmitPower() {
        return transmitPower;
    }

    public MimoDefinition getMimoDefinition() {
        return mimoDefinition;
    }

    public boolean isIncludedInPlanning() {
        return includedInPlanning;
    }

    public boolean isMyAp() {
        return myAp;
    }

    public double getAntennaHeight() {
        return antennaHeight;
    }

    public boolean isRadioEnabled() {
        return radioEnabled;
    }

    /**
     * The only setter. The enabled state is the one non-field setting that can change after
     * construction.
     */
    public void setRadioEnabled(boolean radioEnabled) {
        this.radioEnabled = radioEnabled;
    }

    public Optional<RadioType> getSourceRadioType() {
        return sourceRadioType;
    }
}
