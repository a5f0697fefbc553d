/*
 * Defines how a position is chosen for one adjustment target on a floor. initialize receives the
 * map model, deployment areas, structure service and coordinate systems. findPosition then returns
 * a point for the target within the given areas on the named floor. setOutput supplies a pool of
 * named print streams for diagnostic output.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.modelservice.EnvironmentStructureService;
import com.sellenia.modelservice.util.MapModelInfo;
import com.sellenia.planning.api.environment.ApDeploymentAreas;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.util.text.PrintStreamPool;

import java.util.List;

public interface AdjustmentStrategy<AdjustementTarget> {

    void initialize(MapModelInfo mapModelInfo, ApDeploymentAreas deploymentAreas,
            EnvironmentStructureService structureService, CoordinateSystemManager coordinateSystemManager);

    Point2D findPosition(AdjustementTarget adjustable, MapFloorID floorId, List<MultiPolygon2D> areas);

    void setOutput(PrintStreamPool output);

}
