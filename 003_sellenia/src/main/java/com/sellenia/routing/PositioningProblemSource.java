package com.sellenia.routing;

import com.sellenia.positioning.estimate.PositioningProblem;

/**
 * Per-request vectorizing state: the signal vectors built from the measurements of one request,
 * and the problem that kept vectors from being built, if any.
 */
public interface PositioningProblemSource extends IndexedItems {

    /** Why no vectors could be built, or null. */
    PositioningProblem getProblem();
}
