/*
 * Choices for signal prediction, each pairing a display label with how far signal propagates
 * across floors and which extrapolation mode is used. OFF alone keeps RAW extrapolation with no
 * propagation. CURRENT_FLOOR switches to HYBRID extrapolation without propagation, and the last
 * two extend that to one or two floors.
 */
package com.sellenia.sitesurvey.heatmap.mode;

import com.sellenia.sitesurvey.service.building.ThreeDeeMode.Propagation;
import com.sellenia.visualization.VisualizationVariables.ExtrapolationMode;

public enum SignalPredictionMode {

    OFF("Off", Propagation.NONE, ExtrapolationMode.RAW),
    CURRENT_FLOOR("Current floor", Propagation.NONE, ExtrapolationMode.HYBRID),
    ONE_FLOOR("One floor", Propagation.ONE_FLOOR, ExtrapolationMode.HYBRID),
    TWO_FLOORS("Two floors", Propagation.TWO_FLOORS, ExtrapolationMode.HYBRID);

    private final String displayName;
    private final Propagation propagation;
    private final ExtrapolationMode extrapolationMode;

    private SignalPredictionMode(String displayName, Propagation propagation, ExtrapolationMode extrapolationMode) {
        this.displayName = displayName;
        this.propagation = propagation;
        this.extrapolationMode = extrapolationMode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ExtrapolationMode getExtrapolationMode() {
        return extrapolationMode;
    }

    public Propagation getPropagation() {
        return propagation;
    }

}
