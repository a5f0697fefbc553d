/*
 * Writes restriction polygons and the input and clipped deployment areas into a PrintStreamPool,
 * naming each output by the workspace's iteration index so that each task's output goes to its own
 * files. The constructor is private and create returns empty for a null pool, so callers write
 * through ifPresent.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.util.PolygonPlotHelper;
import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;
import java.util.Optional;

public class RestrictionAreaDebugWriter<AdjustmentTarget> {

    private final PrintStreamPool pool;

    public static <AdjustmentTarget> Optional<RestrictionAreaDebugWriter<AdjustmentTarget>> create(PrintStreamPool pool) {
        if(pool != null)
            return Optional.of(new RestrictionAreaDebugWriter<>(pool));
        else
            return Optional.empty();
    }

    private RestrictionAreaDebugWriter(PrintStreamPool pool) {
        this.pool = pool;
    }

    void writeRestriction(AdjustmentTarget target,
                          DistanceRestriction restriction,
                          DefaultAdjustmentWorkState<AdjustmentTarget> t) {
        // The iteration index is appended after a dash, so index 3 gives "restriction-area-3".
        PrintStream out = pool.getOutput("restriction-area-" + t.index);

        out.println("#AP:" + target);
        PolygonPlotHelper.toDebugOut(restriction.getRestrictionArea(), out);
    }

    void writeDeploymentAreas(MultiPolygon2D inputArea, MultiPolygon2D effectiveArea,
                              DefaultAdjustmentWorkState<AdjustmentTarget> t) {
        // These names have no separator before the index, so index 3 gives
        // "input-deployment-area3" and "effective-deployment-area3".
        PolygonPlotHelper.toDebugOut(inputArea, pool.getOutput("input-deployment-area" + t.index));
        PolygonPlotHelper.toDebugOut(effectiveArea, pool.getOutput("effective-deployment-area" + t.index));
    }

}
