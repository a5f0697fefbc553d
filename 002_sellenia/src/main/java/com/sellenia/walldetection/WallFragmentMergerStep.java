/*
 * Contract for the merge step: configure takes a naming counter and a merge tolerance, then
 * process runs on a detection workspace.
 */
package com.sellenia.walldetection;

import com.sellenia.model.wall.detection.cad.EdgeWallDetectorWorkspace;
import com.sellenia.progress.TaskCanceledException;

public interface WallFragmentMergerStep {

    void configure(SequenceCounter nameCounter, double mergeToleranceM);

    void process(EdgeWallDetectorWorkspace drawToImage) throws TaskCanceledException;

}
