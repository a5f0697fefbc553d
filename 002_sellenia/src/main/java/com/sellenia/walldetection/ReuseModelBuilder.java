/*
 * Gathers a frequency policy, device settings, planning areas and an antenna model, then builds a
 * ChannelReuseModel over a ReuseLimitTable built by ReuseLimitTableBuilder.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.environment.PlanningAreas;
import com.sellenia.planning.api.frequency.FrequencyPolicy;
import com.sellenia.planning.api.requirements.DeviceSettings;

import org.apache.log4j.Logger;

/** Builds a ReuseLimitModel. Falls back to ReuseLimitModel.UNLIMITED
 *  when the inputs are incomplete.
 */
public class ReuseModelBuilder {
    private static Logger logger = Logger.getLogger("com.sellenia.planning.environment.limits");
    /**
     * inputs receives the planning areas, the antenna model and the device settings;
     * setDeviceSettings feeds this builder and inputs alike, so a single call serves both.
     */
    private final ReuseLimitTableBuilder inputs = new ReuseLimitTableBuilder();
    private FrequencyPolicy frequencyPolicy;
    private DeviceSettings deviceSettings;

    public ReuseModelBuilder() {
    }
    
    public ReuseModelBuilder setDeviceSettings(DeviceSettings deviceSettings) {
        this.deviceSettings = deviceSettings;
        inputs.setDeviceSettings(deviceSettings);
        return this;
    }

    public ReuseModelBuilder setFrequencyPolicy(FrequencyPolicy frequencyPolicy) {
        this.frequencyPolicy = frequencyPolicy;
        return this;
    }

    public ReuseModelBuilder setPlanningAreas(PlanningAreas planningAreas) {
        inputs.setPlanningAreas(planningAreas);
        return this;
    }
    
    public ReuseModelBuilder setAntennaModel(AntennaPropagation antennaModel) {
        inputs.setAntennaModel(antennaModel);
        return this;
    }
    
    public ReuseLimitModel build() {
        try {
            // The frequency policy, the device settings and all three table inputs must be set;
            // otherwise no table is built.
            if (this.frequencyPolicy == null || this.deviceSettings == null || inputs.isReady() == false) {
                logger.warn("AreaMaximumTXReuseModelBuilder initialization failed using unlimited model");
                return ReuseLimitModel.UNLIMITED;
            } else {
                ReuseLimitLookup limitLookup = inputs.buildLimitTable();
                return new ChannelReuseModel(frequencyPolicy, deviceSettings, limitLookup);
            }
        } catch (Throwable t) {
            throw t;
        }
    }
}
