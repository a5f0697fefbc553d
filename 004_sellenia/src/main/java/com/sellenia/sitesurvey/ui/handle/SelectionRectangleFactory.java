/*
 * Factory for the graphics element drawn for a selection rectangle, given two x and two y
 * coordinates.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.ui.graphics.GraphicsElement;

public interface SelectionRectangleFactory {

    GraphicsElement createRectangle(double x1,
            double y1,
            double x2,
            double y2);
}
