/*
 * Selection rectangle mapper that ignores start, update and finish calls, so it draws nothing and
 * keeps no state.
 */
package com.sellenia.sitesurvey.ui.handle;

public class NoOpSelectionRectangleGraphicsMapper implements SelectionRectangleGraphicsMapper {

    @Override
    public void rectangleStarted(@SuppressWarnings("unused") double x, @SuppressWarnings("unused") double y) {
    }

    @Override
    public void rectangleUpdated(@SuppressWarnings("unused") double x, @SuppressWarnings("unused") double y) {
    }

    @Override
    public void rectangleFinished() {
    }

}
