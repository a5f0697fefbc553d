/*
 * Contract for assigning a SurfaceType to each graph cycle at a given nesting level, with setup
 * calls for metrics, a debug output pool and size thresholds, and reportCounts for publishing
 * tallies.
 */
package com.sellenia.walldetection;

import com.sellenia.model.wall.detection.cad.config.CycleClassifierConfig;
import com.sellenia.performance.PerformanceAnalyzer;
import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.util.text.PrintStreamPool;

public interface CycleClassifier {
	public void setMetrics(PerformanceAnalyzer performanceAnalyzer, ComponentMetrics componentMetrics, String prefix);
	public void configure(double pixelsPerMeter, double wallFragmentMergeLength, CycleClassifierConfig cycleClassifierConfig);
	public void setPrintStreamPool(PrintStreamPool pool);
	public SurfaceType classify(GraphCycle cycle, int level);
	public void reportCounts();
}
