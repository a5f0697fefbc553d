/*
 * Marker interface with no members beyond those of EnvironmentAdjuster.
 */
package com.sellenia.walldetection;

public interface PlacementOutput extends EnvironmentAdjuster {

}
