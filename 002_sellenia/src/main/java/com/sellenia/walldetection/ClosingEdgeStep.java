/*
 * Defines a component task stage that is set up once through initialize with edge layers, scale
 * and thresholds, then run by resetProgress, which may be canceled.
 */
package com.sellenia.walldetection;

import com.sellenia.progress.TaskCanceledException;

public interface ClosingEdgeStep extends ComponentTask {
	
	public void initialize(EdgeLayerManager detectionResult,
			double scalePixelsPerMeter,
			double maxWallThicknessMeters,
			double maxAngleDeltaDegrees,
			double minParallelOverlapForParallelEdgesCm);
	
	public void resetProgress() throws TaskCanceledException ;

}
