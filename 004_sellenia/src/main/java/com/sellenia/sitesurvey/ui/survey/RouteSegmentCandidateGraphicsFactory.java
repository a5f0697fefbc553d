/*
 * Builds the graphics element for one route segment candidate between two map points, shaded by an
 * integer depth.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.geometry.Point;
import com.sellenia.ui.graphics.GraphicsElement;

public interface RouteSegmentCandidateGraphicsFactory {

    public GraphicsElement createSegmentCandidateElement(Point<Double> start, Point<Double> end, int depth);
}
