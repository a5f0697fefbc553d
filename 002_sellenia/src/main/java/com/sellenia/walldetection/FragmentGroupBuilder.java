package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.progress.TaskCanceledException;

import java.util.List;

/**
 * This interface collects methods for fragment group building.
 *
 */
public interface FragmentGroupBuilder<T extends Edge2D> extends ComponentTask {

    /**
     * Parameters for fragment building.
     *
     * @param scalePixelsPerMeter to convert pixels to meters.
     * @param maxWallThicknessM is max wall thickness in meters.
     * @param maxAngleDelta is max angle delta to search for neighbours.
     * @param minParallelOverlapCm is min. length to trust that edge are parallel.
     */
    void setParameters(double scalePixelsPerMeter, double maxWallThicknessM,
                       double maxAngleDelta, double minParallelOverlapCm);

    /**
     * Build fragment groups from the given edges.
     *
     * @param floorPlanEdges to process.
     * @return list of created fragment groups.
     * @throws TaskCanceledException if task is aborted.
     */
    List<FragmentGroup<T>> buildFragmentGroups(List<T> floorPlanEdges)
    throws TaskCanceledException;

}
