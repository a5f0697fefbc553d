/*
 * Supplies per-task adjustment state to the multicore worker. Each createTask asks the owner's
 * placement model for a fresh work state and passes it the context's locations through
 * setAdjustments. It then sets the iteration from the shared counter, which advances by one per
 * call, and lets prepareWorkspace fill the floor, candidates and search. The result is wrapped in
 * an AdjustmentState that shares the context's locations, bounds and candidates. createWorkspace
 * delegates to createTask.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.util.Counter;
import com.sellenia.worker.MulticoreTaskWorkerWorkspaceProvider;

import java.util.List;

class TaskWorkspaceProvider implements MulticoreTaskWorkerWorkspaceProvider {

    /**
     * These fields are shared by every task this provider creates, including the counter they all
     * advance.
     */
    final AdjustmentWorkspaceImpl context;
    final Counter counter;
    final MapFloorID floorId;
    final List candidates;
    final Polygon2D bounds;
    final LocationAdjuster owner;

    TaskWorkspaceProvider(LocationAdjuster owner,
                                 AdjustmentWorkspaceImpl context,
                                 Counter counter,
                                 MapFloorID floorId,
                                 List candidates,
                                 Polygon2D bounds) {
        this.owner = owner;
        this.context = context;
        this.counter = counter;
        this.floorId = floorId;
        this.candidates = candidates;
        this.bounds = bounds;
    }

    public AdjustmentState createTask() {
        PointAdjustment w = owner.placementModel.newWorkspace();
        w.setAdjustments(context.getLocations());
        w.setIteration(counter.update(1));

        // Runs after setAdjustments and setIteration, so the state already carries its
        // restrictions and index when the workspace is prepared.
        owner.placementModel.prepareWorkspace(floorId, candidates, w, context);
        return new AdjustmentState<>(context.locations, bounds, candidates,
                owner.placementModel, w, context);
    }

    public Object createWorkspace() {
        return createTask();
    }

}
