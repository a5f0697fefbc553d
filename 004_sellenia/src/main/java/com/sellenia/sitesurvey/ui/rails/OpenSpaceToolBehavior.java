/*
 * Defines the state and operations that OpenSpaceTool drives while an area is drawn: whether
 * drawing has started, adding and continuing points, moving the trailing or current point, ending
 * the area, and testing whether a point lies on a segment.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpacePoint;
import com.sellenia.ui.tool.VisualizationControl;

public interface OpenSpaceToolBehavior {

    boolean isOpenSpaceStarted();

    void setOpenSpaceStarted(boolean enabled);

    void addNewPoint(Point<Double> point);

    void continueOpenSpace(Point<Double> point);

    void updateLastPoint(Point<Double> point);

    void moveCurrentPointTo(Point<Double> point);

    void setCurrentPoint(OpenSpacePoint point);

    void endOpenSpace();

    boolean isMovingAddedPoint();

    boolean isPointOnSegment(Point<Double> point);

    void setVisualizationControl(VisualizationControl visualizationControl);
}
