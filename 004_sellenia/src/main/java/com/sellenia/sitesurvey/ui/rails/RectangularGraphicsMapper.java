/*
 * Receives the stages of a rectangle drag (the start point, each updated point, the finish) and
 * reports whether a rectangle is in progress.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.geometry.Point;

public interface RectangularGraphicsMapper {

    void rectangleStarted(Point<Double> point);

    void rectangleUpdated(Point<Double> point);

    void rectangleFinished();

    /**
     * RectangleShape.revert checks this so that rectangleFinished is called only for an open
     * rectangle.
     */
    boolean isRectangleStarted();
}
