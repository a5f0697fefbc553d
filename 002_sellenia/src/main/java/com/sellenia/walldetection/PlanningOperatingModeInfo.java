/*
 * Immutable result of OperatingModeResolver, holding the access point type, the operating modes
 * derived from requirements and from the device, the radio settings chosen for each band, and the
 * dual 5 GHz flag. getOperationMode reconciles the two modes with BandSelection.canPairWith, and
 * getDeviceRadio maps a band to its radio. equals and hashCode cover all six fields, so two infos
 * are equal only when every field matches.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.requirements.DeviceRadioSettings;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointType;
import com.sellenia.wifi.FrequencyBand;

public class PlanningOperatingModeInfo {

    /**
     * Either radio may be null when the device lists no radio for that band or when resolution
     * failed.
     */
    public final DeviceRadioSettings band2DeviceRadio;
    public final DeviceRadioSettings band5DeviceRadio;
    private final BandSelection operationModeRequirements;
    private final BandSelection operationModeDevice;
    public final boolean dual5GHzOperationAllowed;
    public final AccessPointType accessPointType;

    public PlanningOperatingModeInfo(final AccessPointType accessPointType,
            final BandSelection operationModeRequirements,
            final BandSelection operationModeDevice,
            final DeviceRadioSettings band2DeviceRadio,
            final DeviceRadioSettings band5DeviceRadio,
            final boolean dual5GHzOperationAllowed) {
        this.accessPointType = accessPointType;
        this.operationModeRequirements = operationModeRequirements;
        this.operationModeDevice = operationModeDevice;
        this.band2DeviceRadio = band2DeviceRadio;
        this.band5DeviceRadio = band5DeviceRadio;
        this.dual5GHzOperationAllowed = dual5GHzOperationAllowed;
    }

    public DeviceRadioSettings getDeviceRadio(final FrequencyBand band) {
        // Any band other than FIVE, including null, yields the 2.4 GHz radio.
        if (FrequencyBand.FIVE.equals(band)) {
            return band5DeviceRadio;
        }
        return band2DeviceRadio;
    }

    @Override
    public String toString() {
        return "PlanningOperatingModeInfo [band2DeviceRadio=" + band2DeviceRadio + ", band5DeviceRadio="
                + band5DeviceRadio + ", operationModeRequirements=" + operationModeRequirements
                + ", operationModeDevice=" + operationModeDevice + ", dual5GHzOperationAllowed="
                + dual5GHzOperationAllowed + ", accessPointType=" + accessPointType + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((accessPointType == null) ? 0 : accessPointType.hashCode());
        result = prime * result + ((band2DeviceRadio == null) ? 0 : band2DeviceRadio.hashCode());
        result = prime * result + ((band5DeviceRadio == null) ? 0 : band5DeviceRadio.hashCode());
        // 1231 and 1237 are the hash values Boolean uses for true and false.
        result = prime * result + (dual5GHzOperationAllowed ? 1231 : 1237);
        result = prime * result + ((operationModeDevice == null) ? 0 : operationModeDevice.hashCode());
        result = prime * result
                + ((operationModeRequirements == null) ? 0 : operationModeRequirements.hashCode());
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }

        PlanningOperatingModeInfo other = (PlanningOperatingModeInfo) obj;
        if (accessPointType == null) {
            if (other.accessPointType != null) {
                return false;
            }
        } else if (!accessPointType.equals(other.accessPointType)) {
            return false;
        }
        if (band2DeviceRadio == null) {
            if (other.band2DeviceRadio != null) {
                return false;
            }
        } else if (!band2DeviceRadio.equals(other.band2DeviceRadio)) {
            return false;
        }
        if (band5DeviceRadio == null) {
            if (other.band5DeviceRadio != null) {
                return false;
            }
        } else if (!band5DeviceRadio.equals(other.band5DeviceRadio)) {
            return false;
        }
        if (dual5GHzOperationAllowed != other.dual5GHzOperationAllowed) {
            return false;
        }
        // Both modes are compared by reference, unlike the other object fields, which use equals.
        if (operationModeDevice != other.operationModeDevice) {
            return false;
        }
        if (operationModeRequirements != other.operationModeRequirements) {
            return false;
        }
        return true;
    }

    /**
     * Throws NullPointerException if the device mode was constructed as null.
     */
    public boolean isDeviceModeValid() {
        return operationModeDevice.isTwoBand();
    }

    /**
     * Finds suitable operation mode. Operation mode selection is based on the planning requirements and deployment device
     * operation mode settings.
     * 
     * @return BandSelection
     */
    public BandSelection getOperationMode() {
        // An exact match wins first; next the requirements mode is tried, then the device mode; so
        // when each can pair with the other, the requirements mode is returned. Two UNKNOWN modes
        // from a failed resolution match here and return UNKNOWN.
        if (operationModeDevice.equals(operationModeRequirements)) {
            return operationModeDevice;
        }
        if (operationModeRequirements.canPairWith(operationModeDevice)) {
            return operationModeRequirements;
        }
        if (operationModeDevice.canPairWith(operationModeRequirements)) {
            return operationModeDevice;
        }
        return BandSelection.UNKNOWN;
    }
}
