/*
 * Gets and sets visualization options such as extrapolation mode, network load, minimum data rate,
 * signal strength limit, channel and data rate settings. Positioning mode, conversion function and
 * quality filter value have setters but no getters. In the implementation shown, every option
 * except positioning mode is kept as a named switch value in the visualization manager, and each
 * getter reads that value back.
 */
package com.sellenia.sitesurvey.heatmap.updater;

import com.sellenia.fraction.Percentage;
import com.sellenia.positioning.analysis.PositioningMode;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.VisualizationVariables;
import com.sellenia.wifi.DataRate;

public interface VisualizationOptions {
    VisualizationVariables.ExtrapolationMode getExtrapolationMode();
    void setExtrapolationMode(VisualizationVariables.ExtrapolationMode modeOption);

    Percentage getNetworkLoad();
    void setNetworkLoad(Percentage minimumFrameLoss);

    DataRate getMinimumDataRate();
    void setMinimumDataRate(DataRate dataRate);

    double getSignalStrengthLimit();
    void setSignalStrengthLimit(double signalStrengthLimit);

    /**
     * This getter pairs with setSignalStrengthOfNthStrongestAccessPoint, and
     * getChannelForSignalsAtChannel pairs with setSignalsAtChannel, despite the differing names.
     */
    int getNthStrongestAccessPointForSignalStrength();
    void setSignalStrengthOfNthStrongestAccessPoint(int nthStrongestAccessPoint);

    void setSignalsAtChannel(int channelNumber);
    int getChannelForSignalsAtChannel();

    void setPositioingMode(PositioningMode filterPositioningSample);

    DataRateSettings getDataRateSettings();
    void setDataRateSettings(DataRateSettings settings);

    void setConversionFunction(ConversionFunction conversionFunction);

    void setQualityFilterValue(double d);
}
