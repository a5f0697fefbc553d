/*
 * Workspace pairing a coordinate system manager with the EdgeIndices state that
 * BoxCell.solveBoundary requires.
 */
package com.sellenia.routing;

class DefaultEstimatorState implements CoordinateSystemWorkspace {

    SealedMarker state;
    final CoordinateSystemManager2 coordSystemManager;

    DefaultEstimatorState(CoordinateSystemManager2 manager) {
        this.coordSystemManager = manager;
        state = BoxCell.createDefaultState();
    }

}
