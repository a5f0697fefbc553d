/*
 * Contract for a task that arranges cycles into a CycleHierarchy and can reset its progress.
 */
package com.sellenia.walldetection;

import com.sellenia.progress.TaskCanceledException;

import java.util.List;

public interface HierarchyBuilder extends ComponentTask {

    void resetProgress();

    CycleHierarchy buildHierarchy(List<GraphCycle> sortedPolygons) throws TaskCanceledException;

}
