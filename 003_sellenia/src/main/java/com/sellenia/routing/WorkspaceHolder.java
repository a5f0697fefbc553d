package com.sellenia.routing;

import com.sellenia.positioning.model.projection.CoordinateSystemManager;

/**
 * Holds a workspace created by the coordinate system manager
 */
class WorkspaceHolder implements MarkerInterface {

    final CoordinateSystemWorkspace workspace;

    public WorkspaceHolder(CoordinateSystemManager cs) {
	// Created once at construction; the final field never changes afterwards.
	workspace=cs.createWorkspace();
    }
}
