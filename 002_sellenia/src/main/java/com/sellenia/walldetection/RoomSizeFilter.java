/*
 * Decides whether a graph cycle qualifies as a room. Two size tiers come from config, and the
 * constructor scales both once: a normal minimum and a smaller tiny-room minimum. A cycle needs
 * enough points and must meet the tiny minimums on both sides of its point rectangle. It must then
 * reach the area threshold for its tier. A tiny room must also have exactly the configured number
 * of near-right-angle corners, which CornerCounter reads through the config field.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.geometry2d.Rectangle2D;
import com.sellenia.geometry2d.util.Rectangle2DBuilder;
import com.sellenia.math.IDPoint;
import com.sellenia.math.angle.AngleMath;
import com.sellenia.model.wall.detection.cad.WallDetectorLogger;
import com.sellenia.model.wall.detection.cad.config.CycleClassifierConfig;
import com.sellenia.util.Counter;

import java.util.List;

public class RoomSizeFilter implements RoomFilter {

	private double minWidthPixels;
	private double minHeightPixels;
	private double minAreaPixels;
	private double absMinWidthPixels;
	private double absMinHeightPixels;
	private double absMinAreaPixels;
	CycleClassifierConfig config;

	public RoomSizeFilter(double scale, CycleClassifierConfig config) {
		this.config = config;
		minWidthPixels = Percentages.multiply(config.getMinRoomDimensionMeters(), scale);
		minHeightPixels = Percentages.multiply(config.getMinRoomDimensionMeters(), scale);
		// Area thresholds are the square of the scaled dimension. For example, a scaled minimum of
		// 50 gives 2500.
		minAreaPixels = minWidthPixels * minHeightPixels;
		absMinWidthPixels = Percentages.multiply(config.getTinyRoomMinRoomDimensionMeters(), scale);
		absMinHeightPixels = Percentages.multiply(config.getTinyRoomMinRoomDimensionMeters(), scale);
		absMinAreaPixels = absMinWidthPixels * absMinHeightPixels;
		WallDetectorLogger.getDebugLogger().debug("minWidthPixels:" + minWidthPixels);
		WallDetectorLogger.getDebugLogger().debug("minHeightPixels:" + minHeightPixels);
		WallDetectorLogger.getDebugLogger().debug("minAreaPixels:" + minAreaPixels);
		WallDetectorLogger.getDebugLogger().debug("absMinWidthPixels:" + absMinWidthPixels);
		WallDetectorLogger.getDebugLogger().debug("absMinHeightPixels:" + absMinHeightPixels);
		WallDetectorLogger.getDebugLogger().debug("absMinAreaPixels:" + absMinAreaPixels);
		WallDetectorLogger.getDebugLogger().debug("minNumberOfCornersInRoom:" + config.getMinNumberOfCornersInRoom());
		WallDetectorLogger.getDebugLogger().debug(
				"tinyRoomAllowedCornerDeltaTo90Degrees:" + config.getTinyRoomAllowedCornerDeltaTo90Degrees());

	}

	@Override
	public boolean accepts(GraphCycle cycle) {

		List<IDPoint> points = cycle.getPoints();
		// Point count is checked first. A cycle with fewer points than the configured minimum is
		// rejected before any geometry is built.
		if (points.size() < config.getMinNumberOfCornersInRoom()) {
			return false;
		}

		Rectangle2DBuilder builder = new Rectangle2DBuilder();
		for (IDPoint p : points) {
			builder.add(p);
		}

		Rectangle2D rect = builder.build();

		// first apply absolute min size constraints
		if (rect.getWidth() < absMinWidthPixels) {
			return false;
		}
		if (rect.getHeight() < absMinHeightPixels) {
			return false;
		}
		boolean isTinyRoom = false;

		// A cycle that passes the tiny limits but falls short of the normal limit on either side
		// is a tiny room. For example, with a normal minimum of 100 and a tiny minimum of 40, a 60
		// by 200 rectangle is tiny, and 30 by 200 was already rejected.
		if ((rect.getWidth() < minWidthPixels) || (rect.getHeight() < minHeightPixels)) {
			isTinyRoom = true;
		}

		// Tiny rooms are held to the smaller area, and all others to the normal one.
		double reqArea = isTinyRoom ? absMinAreaPixels : minAreaPixels;
		double ar = cycle.getArea2();

		Polygon2D polyTransform = cycle.getPolygon();

		// check to make sure area is large enough
		if (ar < reqArea) {
			return false;
		}

		/* this applies only to tiny rooms */

		if (isTinyRoom) {
			// The corner check runs only for tiny rooms. Normal-size rooms pass on size alone.
			if (!hasTinyRoomCorners(polyTransform)) {
				return false;
			}
		}

		return true;

	}

	private boolean hasTinyRoomCorners(Polygon2D polyTransform) {

		Counter counter = new Counter();

		AngleMath.forEachAngle(polyTransform, new CornerCounter(this, counter));

		// This is an exact match, so a tiny room is rejected with more near-90-degree corners than
		// configured as well as with fewer.
		return counter.getValue() == config.getTinyRoomNumberOfCorners();

	}

}
