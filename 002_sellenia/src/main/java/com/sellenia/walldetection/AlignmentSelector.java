/*
 * Contract for the alignment step: setParameters supplies thickness, angle and scale limits plus a
 * layer context, then select works over a wall fragment graph against main-stream lines.
 */
package com.sellenia.walldetection;

import com.sellenia.progress.TaskCanceledException;

public interface AlignmentSelector {

	public void setParameters(
			final double maxWallThickness,
			final double parallelLineMaxAngleDelta,
			final double scalePixelsPerMeter,
			final EdgeLayerManager context);

	public void select(
			WallFragmentGraph g, 
			LineSet mainStream) throws TaskCanceledException;

}
