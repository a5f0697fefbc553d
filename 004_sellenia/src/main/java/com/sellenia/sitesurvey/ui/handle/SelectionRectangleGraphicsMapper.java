/*
 * Callbacks that follow a selection rectangle as it starts, updates and finishes.
 */
package com.sellenia.sitesurvey.ui.handle;

public interface SelectionRectangleGraphicsMapper {

    void rectangleStarted(double x, double y);

    void rectangleUpdated(double x, double y);

    void rectangleFinished();

}
