/*
 * Works out the planning operating mode by matching the bands that have planning requirements
 * against the bands for which the device settings list radios, and picks one radio setting per
 * band. Each call to resolveOperatingMode reads the requirements manager afresh and returns a
 * PlanningOperatingModeInfo. When a band lists several radio settings, each is scored by the
 * propagation loss that AntennaPropagation computes for this floor, and a MinScoreSelector makes
 * the choice. Combinations that match no allowed pattern are logged and yield UNKNOWN modes with
 * no radios.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.Floor;
import com.sellenia.planning.api.requirements.DeviceRadioSettings;
import com.sellenia.planning.api.requirements.DeviceRadioSettingsForPlacement;
import com.sellenia.planning.api.requirements.DeviceSettings;
import com.sellenia.planning.api.requirements.RequirementsManager;
import com.sellenia.util.MinScoreSelector;
import com.sellenia.wifi.FrequencyBand;

import java.util.List;
import java.util.Optional;

import org.apache.log4j.Logger;

public class OperatingModeResolver {
    private static final Logger LOG = Logger.getLogger("com.sellenia.planning.loc.pattern");
    private final RequirementsManager requirementsManager;
    private final Floor floor;
    private final AntennaPropagation signalCalculator;

    public OperatingModeResolver(final RequirementsManager requirementsManager, final Floor floor, AntennaPropagation signalCalculator) {
        this.requirementsManager = requirementsManager;
        this.floor = floor;
        this.signalCalculator = signalCalculator;
    }

    public PlanningOperatingModeInfo resolveOperatingMode() {
        boolean hasRequirements24GHz = requirementsManager.hasRequirementsForBand(FrequencyBand.TWO);
        boolean hasRequirements5GHz = requirementsManager.hasRequirementsForBand(FrequencyBand.FIVE);
        boolean hasRadio24GHz = false;
        boolean hasRadio5GHz = false;
        final DeviceSettings deviceSettings = requirementsManager.getDeviceSettings();
        final List<DeviceRadioSettings> radioSettings24GHz = deviceSettings.getRadioSettingsForBand(FrequencyBand.TWO);
        final List<DeviceRadioSettings> radioSettings5GHz = deviceSettings.getRadioSettingsForBand(FrequencyBand.FIVE);

        DeviceRadioSettings band2DeviceRadio = null;
        // A null or empty list leaves this band's radio null and its radio flag false.
        if (radioSettings24GHz != null && !radioSettings24GHz.isEmpty()) {
            band2DeviceRadio = selectRadioSettings(radioSettings24GHz);
            hasRadio24GHz = true;
        }

        DeviceRadioSettings band5DeviceRadio = null;
        if (radioSettings5GHz != null && !radioSettings5GHz.isEmpty()) {
            band5DeviceRadio = selectRadioSettings(radioSettings5GHz);
            hasRadio5GHz = true;
        }

        BandSelection operationModeRequirements = BandSelection.UNKNOWN;
        BandSelection operationModeDevice = BandSelection.UNKNOWN;
        // With radios in both bands the device mode is TWO_BAND, and the requirements mode follows
        // whichever bands have requirements; if neither has any, it stays UNKNOWN and the method
        // still returns normally.
        if (hasRadio24GHz && hasRadio5GHz) {
            operationModeDevice = BandSelection.TWO_BAND;
            if (hasRequirements24GHz && hasRequirements5GHz) {
                operationModeRequirements = BandSelection.TWO_BAND;
            } else if (hasRequirements24GHz) {
                operationModeRequirements = BandSelection.BAND2;
            } else if (hasRequirements5GHz) {
                operationModeRequirements = BandSelection.BAND5;
            }
        } else if ((hasRadio24GHz && hasRequirements24GHz)) {
            operationModeDevice = BandSelection.BAND2;
            operationModeRequirements = BandSelection.BAND2;
        } else if ((hasRadio5GHz && hasRequirements5GHz)) {
            operationModeDevice = BandSelection.BAND5;
            operationModeRequirements = BandSelection.BAND5;
        } else {
            // On this path both modes are still at their initial UNKNOWN, so the log always prints
            // UNKNOWN for each.
            LOG.error("Planning requirement and device combination is not allowed " +
                    "Device mode:" + operationModeDevice +
                    " requirements:" + operationModeRequirements);
            // The radios chosen above are discarded here; the error result always carries null
            // radios.
            return new PlanningOperatingModeInfo(deviceSettings.getAccessPointType(),
                    BandSelection.UNKNOWN,
                    BandSelection.UNKNOWN,
                    null, null, requirementsManager.isDual5GHzOperationAllowed());
        }
        return new PlanningOperatingModeInfo(deviceSettings.getAccessPointType(),
                operationModeRequirements,
                operationModeDevice,
                band2DeviceRadio,
                band5DeviceRadio, requirementsManager.isDual5GHzOperationAllowed());
    }

    /**
     * @return radio settings with minimum attenuation or null
     */
    private DeviceRadioSettings selectRadioSettings(final List<DeviceRadioSettings> radioSettingsList) {

        // Returns null for null or empty input when called without the caller's own check.
        if (radioSettingsList == null || radioSettingsList.isEmpty()) {
            return null;
        }

        // A single entry is returned without computing loss, so it needs no placement data or band
        // channel.
        if (radioSettingsList.size() == 1) {
            return radioSettingsList.get(0);
        }

        MinScoreSelector<DeviceRadioSettings> minScoreSelector = new MinScoreSelector<>();
        for (DeviceRadioSettings radioSetting : radioSettingsList) {

            // Both Optional.get calls throw NoSuchElementException when the value is absent, so
            // every entry of a multi-entry list must carry placement settings and a band channel.
            DeviceRadioSettingsForPlacement forPlacement = radioSetting.getForPlacement().get();
            // The loss is computed for this floor with an empty optional argument, the setting's
            // antenna, transmit power, channel and height, and a fixed -120.0.
            double attenuation = signalCalculator.getLossWithMargin(
                    floor.getFloorId(),
                    Optional.empty(),
                    forPlacement.getAntennaProperties(),
                    forPlacement.getTransmitPower_dBm(),
                    radioSetting.getBandChannel().get(),
                    -120.0,
                    forPlacement.getAntennaHeight()).getValue();

            // The loss is the score; per the method's contract, the setting with minimum
            // attenuation is the one returned after the loop.
            minScoreSelector.update(radioSetting, attenuation);
        }

        return minScoreSelector.get();
    }
}
