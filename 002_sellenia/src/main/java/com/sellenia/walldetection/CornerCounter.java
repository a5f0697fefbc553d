/*
 * Serves as the per-angle callback for AngleMath.forEachAngle and adds one to a shared Counter for
 * each angle that lies within the owner config's tolerance of 90 degrees.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.math.angle.AngleMath;
import com.sellenia.math.angle.AngleMath.AngleOper;
import com.sellenia.util.Counter;

class CornerCounter implements AngleOper {

	final Counter counter;
	final RoomSizeFilter owner;

	CornerCounter(RoomSizeFilter owner, Counter counter){
		this.owner = owner;
		this.counter = counter;
	}


	@Override
	public void perform(double rads, Point2D p) {
		// The sign is dropped, so a turn of -90 degrees counts like +90. Only a delta strictly
		// below the tolerance is counted.
		double degs = Math.abs(Math.toDegrees(rads));
		double allowedCornerDelta = owner.config.getTinyRoomAllowedCornerDeltaTo90Degrees();
		double delta = AngleMath.getAngleDeltaDegrees(degs, 90);
		if (delta < allowedCornerDelta) {
			counter.update(1);
		}
	}

}
