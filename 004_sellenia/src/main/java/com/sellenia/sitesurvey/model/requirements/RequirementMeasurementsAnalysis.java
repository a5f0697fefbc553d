/*
 * Supplies the values that requirement functions read for one measurement point. It wraps a
 * MeasurementsAnalysis together with a fixed network load and WLAN adapter. Except for signal
 * strength, every query passes the adapter's data-rate settings, and where needed the network
 * load, on to the wrapped analysis. The settings are fetched from the adapter on each call rather
 * than cached.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.commons.specification.Specification;
import com.sellenia.fraction.Percentage;
import com.sellenia.survey.model.adapter.WlanAdapter;
import com.sellenia.survey.physics.Decibel;
import com.sellenia.survey.physics.Power;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.wifi.DataRate;

public class RequirementMeasurementsAnalysis {
    
    private final MeasurementsAnalysis analysis;
    private final Percentage networkLoad;
    private final WlanAdapter adapter;
    
    public RequirementMeasurementsAnalysis(MeasurementsAnalysis analysis, Percentage networkLoad, WlanAdapter adapter) {
        this.analysis = analysis;
        this.networkLoad = networkLoad;
        this.adapter = adapter;
    }
    
    private DataRateSettings dataRateSettings() {
        return this.adapter.getDataRateSettings();
    }

    /**
     * Signal strength is the only value read without network load or data-rate settings.
     */
    public Power getSignalStrength() {
        return this.analysis.getSignalStrength();
    }

    public DataRate getDataRate() {
        return this.analysis.getDataRate(this.networkLoad, dataRateSettings());
    }
    
    public Power getInterference() {
        return this.analysis.getInterference(this.networkLoad, dataRateSettings());
    }
    
    /**
     * The caller's specification decides which signal strengths count toward the access point
     * total.
     */
    public Integer getNumberOfAccessPoints(Specification<Power> signalStrengthSpecification) {
        return this.analysis.getNumberOfAccessPoints(signalStrengthSpecification, dataRateSettings());
    }
    
    /**
     * The data rate is supplied per call, so SNR criteria with different rate parameters can query
     * the same analysis.
     */
    public Decibel getSignalToNoiseRatio(DataRate dataRate) {
        return this.analysis.getSignalToNoiseRatio(this.networkLoad, dataRate, dataRateSettings());
    }
    
}
