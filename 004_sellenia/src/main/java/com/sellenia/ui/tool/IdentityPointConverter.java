/*
 * A shared converter that returns each point unchanged. The private constructor keeps INSTANCE as
 * the only instance.
 */
package com.sellenia.ui.tool;

import java.awt.geom.Point2D;

public class IdentityPointConverter implements PointConverter {

	public static final PointConverter INSTANCE = new IdentityPointConverter();

	private IdentityPointConverter() {
	}

	@Override
	public Point2D convert(Point2D point) {
		return point;
	}
}
