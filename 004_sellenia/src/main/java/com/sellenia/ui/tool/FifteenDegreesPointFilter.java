/*
 * Snaps an end point onto the nearest line through the fixed start point whose angle from the x
 * axis is a multiple of fifteen degrees.
 */
package com.sellenia.ui.tool;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.math.Vector2D;

public class FifteenDegreesPointFilter {

	private static final double FIFTEEN_DEGREES_IN_RADIANS = Math.toRadians(15.0);

	private final Point<Double> start;

	public FifteenDegreesPointFilter(Point<Double> start) {
		this.start = start;
	}

	public Point<Double> apply(Point<Double> end) {
		// Equal points have no direction to snap, so the end point is returned untouched.
		if (start.equals(end)) {
			return end;
		}
		Vector2D fromStartToEnd = start.vectorTo(end);
		double angle = new Vector2D(1.0, 0.0).calculateSignedAngle(fromStartToEnd);
		// For example, 22 degrees divides to about 1.47, which rounds to 1 and snaps to 15
		// degrees.
		double referenceAngle = (int) Math.round(angle / FIFTEEN_DEGREES_IN_RADIANS) * FIFTEEN_DEGREES_IN_RADIANS;
		Vector2D referenceVector = new Vector2D(Math.cos(referenceAngle), Math.sin(referenceAngle));
		return Point.create(start.toVector().plus(referenceVector.calculateProjectionVector(fromStartToEnd)));
	}
}
