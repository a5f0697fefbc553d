package com.sellenia.ui.tool;

import java.awt.geom.Point2D;

/**
 * Converts/modifies mouse event point.
 */
public interface PointConverter {

	/**
	 * Returns the point to use in place of the given one; it may be the same instance.
	 */
	Point2D convert(Point2D point);

}
