/*
 * Declares what ComponentGroup drives on each task: its name and description, injection of
 * analyzers, print streams and the progress listener, per-worker progress reports that sub-tasks
 * route through their owner, then finish and cleanup.
 */
package com.sellenia.walldetection;

import com.sellenia.performance.PerformanceAnalyzer;
import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.progress.CancelableTask;
import com.sellenia.progress.MultiTaskProgressListener;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.util.text.PrintStreamPool;

public interface ComponentTask extends CancelableTask {
	
	public String getName();
	public String getDescription();
	
	void setAnalyzers(PerformanceAnalyzer performanceAnalyzer, ComponentMetrics componentMetrics);

    void setPrintStreamPool(PrintStreamPool sources);

    void setProgressListener(MultiTaskProgressListener listener);

    void reportProgress(String workerName, double cur, double total) throws TaskCanceledException;

    void finish();

	void cleanup();

}
