package com.sellenia.walldetection;

import com.sellenia.progress.TaskCanceledException;

/**
 * A step that changes the fragments of a {@link WallFragmentGraph} in place.
 */
public interface WallFragmentProcessor {

    /**
     * @param mainStream the dominant wall lines of the drawing
     */
    void setOptions(LineSet mainStream);

    void cleanFragments(WallFragmentGraph graph) throws TaskCanceledException;
}
