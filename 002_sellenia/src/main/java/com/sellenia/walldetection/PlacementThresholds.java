/*
 * Holds planner tuning values, each starting at a built-in default that loadConfiguration can
 * override from a flattened Avalon configuration.
 */
package com.sellenia.walldetection;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Collection of configuration variables that adjust autoplanner behavior.
 */
public class PlacementThresholds {

    public float signalSafetyLimitDb = 3.0f;

    public float carrierSenseLimitDbm = -90.0f;

    public float coverageRadioCountFactor = 1.3f;

    public float sparseBandRadioFactor = 1.3f;

    public float defaultSignalLowerLimitDbm = -80.0f;

    public float capacitySafetyDeltaDb = 5.0f;

    /**
     * Each field is read from the child with the name shown. When that child has no value,
     * getValueAsFloat returns the default passed in, which is the field's current value, so a
     * missing entry keeps whatever the field held before the call. The configuration names differ
     * from the field names in case and wording, for example signalSafetyLimitdB for
     * signalSafetyLimitDb.
     */
    public void loadConfiguration(Configuration flattenedConfig) throws ConfigurationException {

        signalSafetyLimitDb = flattenedConfig
            .getChild("signalSafetyLimitdB")
            .getValueAsFloat(signalSafetyLimitDb);

        carrierSenseLimitDbm = flattenedConfig
            .getChild("carrierSenseLimitDBm")
            .getValueAsFloat(carrierSenseLimitDbm);

        coverageRadioCountFactor = flattenedConfig
            .getChild("coverageBasedRadioCountFactor")
            .getValueAsFloat(coverageRadioCountFactor);

        sparseBandRadioFactor = flattenedConfig
            .getChild("increaseNumberOfRadiosInSparseBandFactor")
            .getValueAsFloat(sparseBandRadioFactor);

        defaultSignalLowerLimitDbm = flattenedConfig
            .getChild("defaultSignalStrengthLowerLimitDBm")
            .getValueAsFloat(defaultSignalLowerLimitDbm);

        capacitySafetyDeltaDb = flattenedConfig
            .getChild("capacityExpectedSignalSafetyDeltaDB")
            .getValueAsFloat(capacitySafetyDeltaDb);

    }

}
