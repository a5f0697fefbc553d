/*
 * Contract for a component task that detects cycles from a CycleHierarchy using margin,
 * approximation and classifier settings. It exposes them as a CycleIndex and processes a wall
 * index, and processing can be cancelled.
 */
package com.sellenia.walldetection;

import com.sellenia.model.wall.detection.cad.config.CycleClassifierConfig;
import com.sellenia.progress.TaskCanceledException;

public interface WallCycleDetector extends ComponentTask {
	CycleIndex getCycleIndex();

	void detect(CycleHierarchy hierarchy, double margin, double approx, CycleClassifierConfig config);

	void process(CycleIndex walls) throws TaskCanceledException;
}
