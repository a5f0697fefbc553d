package com.sellenia.walldetection;

/**
 * Marker interface for an EnvironmentAdjuster.
 */
public interface AttenuationModelMarker extends EnvironmentAdjuster {

}
