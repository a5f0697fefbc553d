/*
 * Creates the drawable element for a meter segment and its length label.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.commons.geometry.Point;
import com.sellenia.ui.graphics.GraphicsElement;

public interface ScaleMeterGraphicsFactory {

    GraphicsElement create(Point<Double> begin, Point<Double> end, String meterText);
}
