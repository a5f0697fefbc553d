/*
 * Passes each conversion to a replaceable converter. That converter starts as the identity, so
 * points pass unchanged until setDelegate is called.
 */
package com.sellenia.ui.tool;

import java.awt.geom.Point2D;

public class DelegatingPointConverter implements PointConverter {

	private PointConverter pointConverter;

	public DelegatingPointConverter() {
		setDelegate(IdentityPointConverter.INSTANCE);
	}

	public void setDelegate(PointConverter pointConverter) {
		this.pointConverter = pointConverter;
	}

	@Override
	public Point2D convert(Point2D point) {
		return pointConverter.convert(point);
	}

}
