/*
 * Adapts the two-point pick of a PointPairTool to a RectangleShape. Entering the first point
 * begins the rectangle, each candidate for the second point updates the preview, and entering the
 * second point finishes it. Each of these steps, and activation, first makes the layer visible.
 * Deactivation reverts any preview left unfinished.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.ui.tool.pointpair.Point;
import com.sellenia.ui.tool.pointpair.PointPairActions;

public class RectangleShapeActions implements PointPairActions {

    private final RectangleShape rectangleShape;

    public RectangleShapeActions(RectangleShape rectangleShape) {
        this.rectangleShape = rectangleShape;
    }

    /**
     * Left empty: nothing is drawn until the first corner is fixed.
     */
    @Override
    public void firstPointCandidateUpdated(Point firstPointCandidate) {

    }

    @Override
    public void firstPointEntered(Point p) {
        rectangleShape.ensureLayerVisible();
        // The tool's point is converted to a geometry point, which RectangleShape then converts to
        // model coordinates.
        rectangleShape.beginFrom(p.geometryPointValue());
    }

    @Override
    public void secondPointCandidateUpdated(Point p) {
        rectangleShape.ensureLayerVisible();
        rectangleShape.updateTo(p.geometryPointValue());
    }

    @Override
    public void secondPointEntered(Point p) {
        rectangleShape.ensureLayerVisible();
        rectangleShape.finish(p.geometryPointValue());
    }

    @Override
    public void activate() {
        rectangleShape.ensureLayerVisible();
    }

    @Override
    public void deactivate() {
        // Undoes only the preview; nothing is added to the model on deactivation.
        rectangleShape.revert();
    }
}
