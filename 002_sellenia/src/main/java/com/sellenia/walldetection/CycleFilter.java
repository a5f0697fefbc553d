/*
 * Contract for a cancelable task that turns a list of cycles into a filtered list.
 */
package com.sellenia.walldetection;

import com.sellenia.progress.TaskCanceledException;

import java.util.List;

public interface CycleFilter extends ComponentTask {

    List<GraphCycle> filterCycles(List<GraphCycle> polygons) throws TaskCanceledException;
}
