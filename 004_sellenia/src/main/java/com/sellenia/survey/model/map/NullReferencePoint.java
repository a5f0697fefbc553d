/*
 * Null-object reference point: it pairs the map origin (0.0, 0.0) with NullGpsPoint.INSTANCE, and
 * Projection.isDefined compares against its shared INSTANCE.
 */
package com.sellenia.survey.model.map;

import com.sellenia.commons.geometry.Point;
import com.sellenia.gps.NullGpsPoint;

public class NullReferencePoint extends ReferencePoint {

	public static final NullReferencePoint INSTANCE = new NullReferencePoint();

	public NullReferencePoint() {
		super(Point.create(0.0, 0.0), NullGpsPoint.INSTANCE);
	}

}
