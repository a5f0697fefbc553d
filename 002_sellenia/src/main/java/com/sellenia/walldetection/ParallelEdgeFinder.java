package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.progress.CancelableTask;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.progress.TaskCanceledException;
import com.sellenia.util.text.PrintStreamPool;

import java.util.List;
import java.util.Map;

/**
 * Interface to search parallel edges.
 *
 */
public interface ParallelEdgeFinder<T extends Edge2D> extends CancelableTask {

    /**
     * Set progress listener.
     *
     * @param listener
     */
    void setProgressListener(SingleTaskProgressListener listener);

    /**
     * Find and collect parallel edges.
     *
     * @param inputEdges to process.
     * @return map of edges, where each edge is mapped to its parallel edges.
     * @throws TaskCanceledException if task was canceled during processing
     */
    Map<T, Map<T, Integer>> findParallelEdges(List<T> inputEdges)
        throws TaskCanceledException;

    /**
     * Initialize metrics handler.
     *
     * @param name is component name.
     * @param compMetric is metrics object.
     */
    void setComponentMetrics(String name, ComponentMetrics compMetric);

    /**
     * Set debug pool for file output.
     *
     * @param pool is PrintStream pool object to write debug output.
     */
    void setDebugOutput(PrintStreamPool pool);

}
