/*
 * Defines one unit of work that runs on a wall fragment graph and may stop early by throwing
 * TaskCanceledException.
 */
package com.sellenia.walldetection;

import com.sellenia.progress.TaskCanceledException;

public interface CancellableWallTask {
    public void run(WallFragmentGraph model) throws TaskCanceledException;
}
