/*
 * Builds a graphics element for a rectangle from an iterator over its points.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.geometry.Point;
import com.sellenia.ui.graphics.GraphicsElement;

import java.util.Iterator;

public interface RectangularGraphicsFactory {

    GraphicsElement createRectangleGraphics(Iterator<Point<Double>> iterator);
    
}
