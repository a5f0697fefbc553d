/*
 * Whether signal history is used, with each choice tied to the positioning mode it implies:
 * INCLUDE to TRACKING, EXCLUDE to OCCASIONAL.
 */
package com.sellenia.sitesurvey.heatmap.mode;

import com.sellenia.positioning.analysis.PositioningMode;

public enum SignalHistory {

    INCLUDE(PositioningMode.TRACKING),
    EXCLUDE(PositioningMode.OCCASIONAL);
    
    private final PositioningMode positioningMode;
    
    private SignalHistory(PositioningMode positioningMode) {
        this.positioningMode = positioningMode;
    }

    public PositioningMode getPositioningMode() {
        return positioningMode;
    }
}
