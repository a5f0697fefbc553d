/*
 * Declares a per-floor adjustment step on top of TargetEnvironmentRequirements: a floor is
 * selected, run with a progress listener and finished, and the outcome is exchanged as a
 * DeploymentPlanEditor through setResult and getResult. Start, finish, reset, debug printing and
 * metric reporting are optional hooks whose defaults do nothing.
 */
package com.sellenia.walldetection;

import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.planning.api.environment.TargetEnvironmentRequirements;
import com.sellenia.planning.api.system.PlanningException;
import com.sellenia.planning.api.util.AbortedOperationException;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.util.text.MultiDirPrintStreamPool;

import java.util.Optional;

public interface EnvironmentAdjuster extends TargetEnvironmentRequirements {

    default void printDebugOutput(MultiDirPrintStreamPool multiDirPrintstreamPool){

    }
    default void reportMetrics(Optional<ComponentMetrics> goalMetrics){

    }

    void setOptionEnabled(PlanningContext ctx, boolean useTargetAdjustment);

    default void start() {
    }

    void selectFloor(MapFloorID mapFloorId);

    /**
     * Can stop with AbortedOperationException or PlanningException.
     */
    void runForFloor(MapFloorID mapFloorId, SingleTaskProgressListener progressListener) throws AbortedOperationException, PlanningException;

    void setResult(DeploymentPlanEditor copy);

    DeploymentPlanEditor getResult();

    void finishFloor(MapFloorID mapFloorId);

    default void finish() {
    }

    double getTargetDistance();

    default void reset() {
    }
}
