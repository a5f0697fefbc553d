package com.sellenia.positioning.analysis;

/**
 * How the positioning runs while accuracy is analysed: OCCASIONAL estimates every position on its
 * own, TRACKING follows the device from one estimate to the next.
 */
public enum PositioningMode {
    OCCASIONAL,
    TRACKING
}
